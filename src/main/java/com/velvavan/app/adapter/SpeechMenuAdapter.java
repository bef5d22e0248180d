/*
 * Draws a category menu in which one entry is highlighted at a time. A SparseBooleanArray holds a
 * checked flag per position, and the first entry starts checked. setItemChecked moves the flag and
 * redraws. convert renders the checked row bold and blue with view_line shown, and every other row
 * plain black with the line hidden.
 */
package com.velvavan.app.adapter;

import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.VerbalTrickPageBean;

import java.util.List;

public class SpeechMenuAdapter extends BaseQuickAdapter<VerbalTrickPageBean.VerbalTrickCategorys, BaseViewHolder> {

    private OnItemClickListener mClickListener;
    /**
     * Must point at the one position whose flag is true; setItemChecked uses it to clear the
     * previous selection.
     */
    private int mLastCheckedPosition = 0;  //记录位置
    private SparseBooleanArray mBooleanArray;

    public SpeechMenuAdapter(List<VerbalTrickPageBean.VerbalTrickCategorys> data) {
        super(R.layout.speech_item_menu, data);
        // The flags are sized from the initial list. For any later position with no key, get()
        // returns false, so that row draws unchecked.
        mBooleanArray = new SparseBooleanArray(data.size());
        for (int i = 0; i < data.size(); i++) {
            if (i == 0)
                mBooleanArray.append(i, true);
            else
                mBooleanArray.append(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickPageBean.VerbalTrickCategorys item) {
        // Both branches set bold, colour and line visibility, so a recycled view never keeps
        // another row's highlight.
        if (!mBooleanArray.get(helper.getAdapterPosition())) {
            TextView textView = helper.getView(R.id.tv_name);
            textView.getPaint().setFakeBoldText(false);
            textView.setTextColor(mContext.getResources().getColor(R.color.bg_black));
            helper.setVisible(R.id.view_line, false);
        } else {
            TextView textView = helper.getView(R.id.tv_name);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_blue1_app));
            helper.setVisible(R.id.view_line, true);
        }
        helper.setText(R.id.tv_name, item.name);
    }

    public void setItemChecked(int position) {
        // Choosing the current position again does nothing and skips a full redraw. For example,
        // with 0 checked, calling it with 2 sets flag 2 true, sets flag 0 false, redraws, and then
        // stores 2.
        if (position != mLastCheckedPosition) {
            mBooleanArray.put(position, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            // The flags are updated before the redraw, so each convert call reads the new
            // selection.
            notifyDataSetChanged();
            mLastCheckedPosition = position;
        }
    }
}
