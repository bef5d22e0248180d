/*
 * Shows membership plans with title, price, remark and a ribbon label chosen by position. A single
 * selected position is tracked in a SparseBooleanArray. setIntData builds that array with row 0
 * selected, and it must run before setItemChecked, which needs the array.
 */
package com.velvavan.app.adapter;

import android.util.SparseBooleanArray;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.MemberListBean;

import java.util.List;

public class MemberTypeAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {

    /**
     * Starts at 0 to match setIntData marking row 0 as selected.
     */
    private int mLastCheckedPosition = 0;

    /**
     * The same list given to the superclass; setIntData uses its size.
     */
    private List<MemberListBean> data;

    private SparseBooleanArray mBooleanArray;

    public MemberTypeAdapter(List<MemberListBean> data) {
        super(R.layout.adapter_member_type, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {
        RelativeLayout mRlt_bg = helper.getView(R.id.rlt_member_bg);
        helper.setText(R.id.tv_member_title, item.title);
        // Concatenating with an empty string turns the price into text for setText.
        helper.setText(R.id.tv_price, "" + item.price);
        helper.setText(R.id.tv_remark, item.remark);
        // Positions 0, 1 and 2 get their own labels; position 3 and beyond reuse the first label.
        if (helper.getAdapterPosition() == 0) {
            helper.setText(R.id.tv_riband, "限时");
        } else if (helper.getAdapterPosition() == 1) {
            helper.setText(R.id.tv_riband, "推荐");
        } else if (helper.getAdapterPosition() == 2) {
            helper.setText(R.id.tv_riband, "特惠");
        } else {
            helper.setText(R.id.tv_riband, "限时");
        }

    }

    /**
     * Appends the duration and its unit in parentheses: units 1, 2 and 3 give day, month and year.
     * For example, title "VIP", indate 3, unit 2 gives "VIP3(月)". Any other unit returns the title
     * unchanged.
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
     * Choosing the position that is already selected does nothing. Otherwise the new key becomes
     * true, the old key false, every row is refreshed, and the new position is remembered.
     */
    public void setItemChecked(int checkedId) {
        if (checkedId != mLastCheckedPosition) {
            mBooleanArray.put(checkedId, true);
            mBooleanArray.put(mLastCheckedPosition, false);
            notifyDataSetChanged();
            mLastCheckedPosition = checkedId;
        }
    }

    public void setIntData() {
        // Keys are appended in ascending order, which is the order append expects.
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
