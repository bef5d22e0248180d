/*
 * Shows the sub-categories of a menu category as grid cells, each an adapter_grid_pictext_item
 * with a picture and a name. Glide loads picUrl with its default options, so no rounding or
 * placeholder is applied.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.VerbalTrickPageBean;

import java.util.List;

public class SpeechSecondMenuAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {

    public SpeechSecondMenuAdapter(List<VerbalTrickPageBean.CategoryChild> data) {
        super(R.layout.adapter_grid_pictext_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {
        helper.setText(R.id.tv_verbal_trick_child, item.name);
        Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
    }
}
