/*
 * Shows a user's submitted questions and their replies in layout_my_answer rows. convert writes
 * the question text, then fills the answer view in one of two ways. An empty answer gets a fixed
 * waiting message; otherwise the answer is parsed as HTML.
 */
package com.velvavan.app.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.MyQuestionListBean;

import java.util.List;

public class MyQuestionListAdapter extends BaseQuickAdapter<MyQuestionListBean, BaseViewHolder> {

    private RequestOptions options;
    private int mLastCheckedPosition = 0;  //记录位置


    public MyQuestionListAdapter(List<MyQuestionListBean> data) {
        super(R.layout.layout_my_answer, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(26))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuestionListBean item) {
        helper.setText(R.id.tv_question, item.problem);
        // TextUtils.isEmpty treats both null and "" as no reply, so neither value reaches
        // Html.fromHtml. The fixed text is shown in its place.
        if (TextUtils.isEmpty(item.answer)){
            helper.setText(R.id.tv_answer,"暂无回复，请耐心等待");
        } else {
            // The answer is treated as HTML markup. fromHtml turns its tags into styled spans, so
            // the TextView shows the formatting instead of the raw tags.
            helper.setText(R.id.tv_answer,Html.fromHtml(item.answer));
        }

    }
}
