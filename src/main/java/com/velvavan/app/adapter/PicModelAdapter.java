/*
 * Lays out exhibition pictures as square tiles, each one third of the screen width, in
 * adapter_exhibition rows. The width is computed once in the constructor and applied to every
 * image view in convert before Glide loads into it. A bean carries its URL in either imgUrl or
 * imageUrl; convert uses imgUrl when it is non-empty and otherwise falls back to imageUrl. The
 * chosen URL is stored as the lt_picture tag, so a listener outside the adapter can read which
 * picture was pressed.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.ExhibitionBean;
import com.velvavan.app.utils.DensityUtil;

import java.util.List;

public class PicModelAdapter extends BaseQuickAdapter<ExhibitionBean, BaseViewHolder> {

    /**
     * Shadows the base class's mContext, so the context passed to the constructor is the one
     * convert hands to Glide.
     */
    private Context mContext;
    private RequestOptions options;
    private int ItemWidth;

    public PicModelAdapter(Context mContext, List<ExhibitionBean> data) {
        super(R.layout.adapter_exhibition, data);
        this.mContext = mContext;
        options = RequestOptions.bitmapTransform(new RoundedCorners(15))
                .placeholder(R.color.transparent);
        //平均分成三份
        ItemWidth = DensityUtil.getScreenWidth(mContext) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExhibitionBean item) {
        ImageView imageView = helper.getView(R.id.img_picture);
        // New square params are set on every bind, so a recycled view always gets the tile size,
        // with width and height both equal to ItemWidth.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
        imageView.setLayoutParams(linearParams);
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Glide.with(mContext).load(item.imgUrl).apply(options).into(imageView);

            // With imgUrl present, both long-click and click on lt_picture reach the adapter's
            // child listeners.
            helper.addOnLongClickListener(R.id.lt_picture);
            helper.addOnClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture, item.imgUrl);
        } else {
            // Fallback path. Only a long-click listener is registered here, so a plain tap on a
            // tile loaded from imageUrl produces no child-click event.
            Glide.with(mContext).load(item.imageUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));

            helper.addOnLongClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture, item.imageUrl);
        }
    }
}
