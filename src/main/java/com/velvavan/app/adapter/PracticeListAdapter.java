/*
 * Binds practice entries into practice_list_item rows. Each row shows a title, a type label, like
 * and collect counts, icons that reflect the user's own status, and a rounded picture. The item id
 * is stored as a tag on the row. Taps on the like and collect areas are routed to the adapter's
 * child-click listener, so the screen that owns the adapter handles them.
 */
package com.velvavan.app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.PracticeListItemBean;

import java.util.List;

public class PracticeListAdapter extends BaseQuickAdapter<PracticeListItemBean, BaseViewHolder> {

    private RequestOptions options;
    private String title;


    public PracticeListAdapter(List<PracticeListItemBean> data, String title) {
        super(R.layout.practice_list_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, PracticeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);
        // A null or empty type falls back to a fixed default label, so a recycled row never keeps
        // the previous bean's label.
        if (TextUtils.isEmpty(item.type)) {
            helper.setText(R.id.tv_label, "小妙招");
        } else {
            helper.setText(R.id.tv_label, item.type);
        }

        // Any non-zero likeStatus counts as liked and shows the red icon; only 0 shows the plain
        // one. collectStatus below follows the same rule.
        if (item.likeStatus == 0) {
            helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
        } else {
            helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
        }

        if (item.collectStatus == 0) {
            helper.setImageResource(R.id.img_collect, R.drawable.icon_collect_normal);
        } else {
            helper.setImageResource(R.id.img_collect, R.drawable.icon_collect_red);
        }

        // Concatenating with "" turns each count into text for setText.
        helper.setText(R.id.tv_like, item.like + "");
        helper.setText(R.id.tv_collect, item.collect + "");
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));

        // Every bind rewrites the tag, so a recycled row always carries the id of the bean it
        // currently shows.
        helper.setTag(R.id.rlt_practice_item, item.id);
        helper.addOnClickListener(R.id.lt_like);
        helper.addOnClickListener(R.id.lt_collect);
    }
}
