/*
 * Shows membership plans and highlights one selected plan. setIntData builds a SparseBooleanArray
 * with row 0 selected. setItemChecked moves the selection and rebinds every row, and convert
 * paints each row according to its flag. setIntData must run before the first bind, because
 * convert and setItemChecked both read the array.
 */
package com.velvavan.app.adapter;

import android.util.SparseBooleanArray;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.app.RainBow;
import com.velvavan.app.R;
import com.velvavan.app.model.MemberListBean;

import java.util.List;

public class MemberTypeNewAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {

    /**
     * Starts at 0 to match the row that setIntData selects.
     */
    private int mLastCheckedPosition = 0;

    private List<MemberListBean> data;

    private SparseBooleanArray mBooleanArray;

    public MemberTypeNewAdapter(List<MemberListBean> data) {
        super(R.layout.adapter_member_type_new, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {
        RelativeLayout mRlt_bg = helper.getView(R.id.rlt_member_bg);
        // SparseBooleanArray.get gives false for a key that was never set, so such rows are drawn
        // unselected.
        boolean isCheck = mBooleanArray.get(helper.getAdapterPosition());
        if(isCheck){
            //选中
            mRlt_bg.setBackgroundResource(R.drawable.bg_button_gradua_purperl);
            helper.setTextColor(R.id.tv_member_title, RainBow.getApplication().getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_price, RainBow.getApplication().getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_price_sign, RainBow.getApplication().getResources().getColor(R.color.white));
        }else{
            //未选中
            mRlt_bg.setBackgroundResource(R.drawable.bg_stroke_blue_line);
            helper.setTextColor(R.id.tv_member_title, RainBow.getApplication().getResources().getColor(R.color.text_purple_app));
            helper.setTextColor(R.id.tv_price, RainBow.getApplication().getResources().getColor(R.color.text_orange_app));
            helper.setTextColor(R.id.tv_price_sign, RainBow.getApplication().getResources().getColor(R.color.text_orange_app));
        }
        helper.setText(R.id.tv_member_title, item.title);
        // Concatenating with an empty string turns the price into text for setText.
        helper.setText(R.id.tv_price, ""+item.price);
        helper.setText(R.id.tv_remark, item.remark);

    }

    /**
     * Appends the duration and its unit (1 day, 2 month, 3 year) in parentheses; any other unit
     * leaves the title as it is.
     */
    private String setMemberTitle(MemberListBean item) {
        StringBuffer mTitle = new StringBuffer(item.title);
        switch (item.indateUnit) {
            case 1:
                //天
                mTitle.append(item.indate);
                mTitle.append("(");
                mTitle.append("天");
                mTitle.append(")");
                break;
            case 2:
                mTitle.append(item.indate);
                mTitle.append("(");
                mTitle.append("月");
                mTitle.append(")");
                //月
                break;
            case 3:
                mTitle.append(item.indate);
                mTitle.append("(");
                mTitle.append("年");
                mTitle.append(")");
                //年
                break;
        }
        return mTitle.toString();
    }


    /**
     * For example, moving from 0 to 2 sets key 2 true and key 0 false, rebinds all rows and stores
     * 2; choosing 2 again does nothing.
     */
    public void setItemChecked(int checkedId) {
        if (checkedId != mLastCheckedPosition) {
            mBooleanArray.put(checkedId, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = checkedId;
        }
    }

    /**
     * Rebuilds the flags from the current list size with only row 0 selected; mLastCheckedPosition
     * is not reset here.
     */
    public void setIntData() {
        mBooleanArray = new SparseBooleanArray(data.size());
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                mBooleanArray.append(i, true);
            } else {
                mBooleanArray.append(i, false);
            }
        }
    }
}
