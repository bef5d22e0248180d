/*
 * Renders a single-choice menu of category names. A SparseBooleanArray keyed by adapter position
 * records which row is checked. convert styles each row from that array, and setItemChecked moves
 * the check and redraws.
 */
package com.velvavan.app.adapter;

import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.ClassifyBean;

import java.util.List;

public class CoupleAvatarMenuAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {

    /**
     * Position 0 starts checked, matching the constructor's array.
     */
    private int mLastCheckedPosition = 0;
    private SparseBooleanArray mBooleanArray;
    private OnItemClickListener mClickListener;

    public CoupleAvatarMenuAdapter(List<ClassifyBean> data) {
        super(R.layout.item_menu, data);
        mBooleanArray = new SparseBooleanArray(data.size());

        // Only index 0 is true. With empty data nothing is checked, and rows added later read as
        // unchecked because a missing key returns false.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                mBooleanArray.append(i,true);
            } else {
                mBooleanArray.append(i,false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        // Both branches set text weight, color and background, so a recycled row never keeps the
        // other state's look.
        if(!mBooleanArray.get(helper.getAdapterPosition())){
            TextView view = helper.getView(R.id.tv_name);
            view.getPaint().setFakeBoldText(false);
            view.setTextColor(mContext.getResources().getColor(R.color.hint_text));
            ((TextView) helper.getView(R.id.tv_name)).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            TextView view = helper.getView(R.id.tv_name);
            view.getPaint().setFakeBoldText(true);
            view.setTextColor(mContext.getResources().getColor(R.color.text_blue_app));
            ((TextView) helper.getView(R.id.tv_name)).setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_gradua_rect_blue));
        }
        helper.setText(R.id.tv_name, item.value);
    }

    /**
     * 设置选中位置
     */
    public void setItemChecked(int checkedPosition) {

        // Selecting the already checked row does nothing. Otherwise the old position is cleared,
        // every row is redrawn, and the new position becomes the one to clear next time.
        if (checkedPosition != mLastCheckedPosition) {
            mBooleanArray.put(checkedPosition, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = checkedPosition;
        }
    }


}
