/*
 * Lists questions of a category in adapter_question_item rows. Each row shows the question text, a
 * count of users who found it useful, and a thumbs icon whose state follows likeStatus. Taps on
 * that icon go to the adapter's child-click listener.
 */
package com.velvavan.app.adapter;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.MyQuestionBean;

import java.util.List;

public class QuestionClassifyListAdapter extends BaseQuickAdapter<MyQuestionBean, BaseViewHolder> {
    private RequestOptions options;

    public QuestionClassifyListAdapter(List<MyQuestionBean> data) {
        super(R.layout.adapter_question_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuestionBean item) {
        helper.setText(R.id.tv_title, item.problem);
        // The text is likeCount followed by a fixed suffix.
        helper.setText(R.id.tv_readcount, item.likeCount + "人觉得有用");
        helper.addOnClickListener(R.id.img_goods);
        // Only likeStatus 1 shows the red icon; 0 or any other value shows the plain one. Both
        // branches set an icon, so a recycled row never keeps a stale state.
        if (item.likeStatus == 1) {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
        } else {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_goods_normal);
        }
    }
}
