/*
 * Binds each item to one row showing its title, its date and a rounded thumbnail loaded with
 * Glide.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.LoveValuableBean;

import java.util.List;

/**
 * Describe:备胎宝典adapter
 */
public class LoveValuableAdapter extends BaseQuickAdapter<LoveValuableBean.LoveValuableItem, BaseViewHolder> {

    /**
     * A corner radius of 20 with a transparent placeholder, shared by every row.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(R.color.transparent);

    public LoveValuableAdapter(List<LoveValuableBean.LoveValuableItem> data) {
        super(R.layout.adapter_love_valuable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoveValuableBean.LoveValuableItem item) {
        helper.setText(R.id.tv_title_message, item.title);
        helper.setText(R.id.tv_date, item.date);
        // The thumbnail URL is loaded into the row's image with the shared rounded options.
        Glide.with(mContext).load(item.thumbnail).apply(options).into((ImageView) helper.getView(R.id.img_picture));
    }

}
