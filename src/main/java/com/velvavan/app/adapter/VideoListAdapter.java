/*
 * Binds each VideoItemBean into one card layout with a title, a like count, a label, a like icon
 * chosen by likeStatus, and a cover image loaded by Glide. The Glide request options are built
 * once in the constructor and shared by all rows. Taps on the like area reach the adapter's
 * child-click listener.
 */
package com.velvavan.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.VideoItemBean;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
    private RequestOptions options;


    public VideoListAdapter(List<VideoItemBean> data) {
        super(R.layout.wonderful_video_item, data);
        // Covers get corners rounded by 10 px and a transparent placeholder while loading.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        helper.setText(R.id.tv_video_title, item.title);
        // Appending "" makes the count a string, because passing a bare int to setText would be
        // read as a string resource id.
        helper.setText(R.id.tv_goods, item.like + "");
        helper.setText(R.id.tv_label, item.type);
        // Only likeStatus 1 shows the red icon; every other value shows the normal one.
        if (item.likeStatus == 1) {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
        } else {
            helper.setImageResource(R.id.img_goods, R.drawable.icon_goods_normal);
        }
        Glide.with(mContext)
                .load(item.picUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_vedio));
        helper.addOnClickListener(R.id.lt_like);
    }
}
