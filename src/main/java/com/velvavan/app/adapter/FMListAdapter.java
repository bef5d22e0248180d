/*
 * Binds each CousersListBean of the FM list to one adapter_fm_item row, showing its title and
 * author and loading bannerUrl into the picture with Glide through the context held by the base
 * adapter.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.CousersListBean;

import java.util.List;

/**
 * FM列表
 */
public class FMListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {

    public FMListAdapter(List<CousersListBean> data) {
        super(R.layout.adapter_fm_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_author, item.author);
        Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
    }
}
