/*
 * Binds HomeListItemBean entries into collect_list_item rows. Each row shows a title, a type
 * label, a date, a read count and a rounded picture. A single RequestOptions object built in the
 * constructor is shared by every row's Glide load.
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
import com.velvavan.app.model.HomeListItemBean;

import java.util.List;

public class PreferEverydayAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {
    private RequestOptions options;

    public PreferEverydayAdapter(List<HomeListItemBean> data) {
        super(R.layout.collect_list_item, data);
        // Rounded corners of 10 px with a transparent placeholder, so rows show nothing until
        // their picture arrives.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);
        helper.setText(R.id.tv_label, item.type);
        // The tv_like view is reused here to show the date string, not a like count.
        helper.setText(R.id.tv_like, item.date);

        if (TextUtils.isEmpty(item.read)) {
            double num = Math.random()*10000 + 100;
            helper.setText(R.id.tv_collect, (int)num+ "");
        } else {
            helper.setText(R.id.tv_collect, item.read + "");
        }

        // into() on a recycled ImageView cancels that view's previous load, so a scrolled row does
        // not show the old picture.
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
    }
}
