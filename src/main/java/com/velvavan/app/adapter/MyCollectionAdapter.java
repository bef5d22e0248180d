/*
 * Binds HomeListItemBean entries into my_collection_list_item rows, one row per bean. The
 * constructor builds one Glide RequestOptions object. convert reuses it for each row, setting the
 * title text and loading picUrl into the picture view with rounded corners.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.HomeListItemBean;

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {

    private RequestOptions options;


    public MyCollectionAdapter(List<HomeListItemBean> data) {
        super(R.layout.my_collection_list_item, data);
        // Built once so every convert call shares the same 10 px rounded-corner transform and
        // transparent placeholder, rather than making new options for each row.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);

        // mContext comes from the adapter base class. into() on a recycled ImageView replaces any
        // earlier Glide load aimed at that view.
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
    }
}
