/*
 * Shows a list of avatar pictures with captions, each picture forced to a square of screenWidth /
 * 3.5 px, for example 308 px on a 1080 px screen. Images load through Glide with corners rounded
 * by 15 px. Taps and long presses on lt_avatar go to the adapter's child listeners. The row's
 * image URL is tagged on that view so the handler can read it.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.HeadPicBean;

import java.util.List;

public class WxCircleContentAdapter extends BaseQuickAdapter<HeadPicBean, BaseViewHolder> {
    private RequestOptions options;
    /**
     * Side of the square avatar in pixels, fixed in the constructor by truncating screenWidth /
     * 3.5.
     */
    int imgWidth = 0;

    public WxCircleContentAdapter(List<HeadPicBean> data, int screenWidth) {
        super(R.layout.adapter_wxcircle_item, data);
        this.imgWidth = (int) (screenWidth / 3.5);
        options = RequestOptions.bitmapTransform(new RoundedCorners(15))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadPicBean item) {
        // New LinearLayout params give the avatar imgWidth on both sides, so its parent in the row
        // layout is expected to be a LinearLayout.
        helper.setText(R.id.tv_avatar_name, item.content);
        ((ImageView) helper.getView(R.id.img_avatar)).setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));

        Glide.with(mContext)
                .load(item.imgUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_avatar));
        // The same view is registered for both click and long click, so a handler must tell the
        // two apart by which callback fires.
        helper.addOnClickListener(R.id.lt_avatar);
        helper.addOnLongClickListener(R.id.lt_avatar);
        // The URL tag is set on every bind, so a recycled row always carries its current image
        // URL.
        helper.setTag(R.id.lt_avatar,item.imgUrl);
    }
}
