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

/**
 * 表情包 grid (three columns)
 */
public class EmojiContentAdapter extends BaseQuickAdapter<HeadPicBean, BaseViewHolder> {
    private RequestOptions options;
    int imgWidth = 0;

    public EmojiContentAdapter(List<HeadPicBean> data, int screenWidth) {
        super(R.layout.adapter_wxcircle_item, data);
        this.imgWidth = (int) (screenWidth / 3.5);
        options = RequestOptions.bitmapTransform(new RoundedCorners(15))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadPicBean item) {
        helper.setText(R.id.tv_avatar_name, item.content);
        ((ImageView) helper.getView(R.id.img_avatar)).setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));

        Glide.with(mContext)
                .load(item.imageUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_avatar));
        // A tap shows the picture large, a long press offers to save it; both read the URL tag.
        helper.addOnClickListener(R.id.lt_avatar);
        helper.addOnLongClickListener(R.id.lt_avatar);
        helper.setTag(R.id.lt_avatar, item.imageUrl);
    }
}
