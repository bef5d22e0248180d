/*
 * Home video feed adapter in which each HomeItemBean's item type selects one of three layouts: a
 * placeholder image strip, a single large video card, or a grid of up to three cards. The
 * constructor derives every size from the screen width less 24 dp and keeps the results in fields.
 * convert binds each cell and tags it with the video link, the showVip value and the whole
 * HomeListItemBean, so a click handler can act without looking up the position. bindTopBanner
 * fills a rotating banner with one placeholder picture per banner entry.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.HomeItemBean;
import com.velvavan.app.model.HomeListItemBean;
import com.velvavan.app.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视频列表
 */
public class VideoTeachCoursesAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {
    /**
     * Set from the constructor argument; the code in this class reads this field for Glide and
     * sizing.
     */
    private Context mContext;
    /**
     * Pixel heights computed once from the screen width and reused on every bind.
     */
    private int BannerHeight, LeftImgHeight, LargeImgHeight;
    private RequestOptions options;
    private int screenWidth;

    public VideoTeachCoursesAdapter(Context context, List<HomeItemBean> data) {
        super(data);
        mContext = context;
        // item types: 1 placeholder image, 4 large grid, 6 three-item grid
        addItemType(HomeItemBean.BANNER, R.layout.image_item);
        addItemType(HomeItemBean.GRID_LARGE_ITEM, R.layout.home_grid_large_item);
        addItemType(HomeItemBean.GRID_THREE_ITEM, R.layout.layout_three_grid_item);
        // Radius 20 px corners with a transparent placeholder, shared by every image this adapter
        // loads.
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // Example: a 1080 px screen where dip2px gives 72 for 24 dp leaves mWidth 1008.
        // BannerHeight is then 1008 / 4.7 = 214 after truncation, LeftImgHeight is 1008 * 8 / 9 =
        // 896, and LargeImgHeight is 1008 * 9 / 16 = 567.
        int mWidth = screenWidth - DensityUtil.dip2px(context, 24);
        BannerHeight = (int) (mWidth / 4.7);
        LeftImgHeight = mWidth * 8 / 9;
        LargeImgHeight = mWidth * 9 / 16;
    }

    @Override
    protected void convert(final BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()) {
            case HomeItemBean.BANNER:
                // The cast requires img_placeholder's parent in image_item to be a LinearLayout;
                // only the height is changed, and the width stays as the layout sets it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        helper.getView(R.id.img_placeholder).getLayoutParams();
                layoutParams.height = BannerHeight;
                helper.getView(R.id.img_placeholder).setLayoutParams(layoutParams);
                // This type always shows the fixed placeholder drawable; nothing from the item is
                // read.
                helper.setImageResource(R.id.img_placeholder, R.drawable.bg_placeholder_pic);
                helper.addOnClickListener(R.id.img_placeholder);
                break;
            case HomeItemBean.GRID_LARGE_ITEM:
                // Only entry 0 is used, so gridItemBeans must hold at least one entry for this
                // type, or get(0) throws.
                HomeListItemBean listItemBean = item.gridItemBean.gridItemBeans.get(0);
                helper.setText(R.id.tv_grid_item_title, listItemBean.title);
                helper.setText(R.id.tv_label, listItemBean.type);
                helper.setText(R.id.tv_goods, listItemBean.like + "");
                if (listItemBean.likeStatus == 1) {
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_like_red);
                } else {
                    helper.setBackgroundRes(R.id.img_goods, R.drawable.icon_goods_normal);
                }
                // New RelativeLayout params set the picture to full screen width by LargeImgHeight
                // and replace any size rules from the XML.
                helper.getView(R.id.img_large_picture).setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, LargeImgHeight));
                Glide.with(mContext)
                        .load(listItemBean.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_large_picture));
                // The default tag holds the link, while showVip and the full item sit under their
                // own keys, so one view carries everything a click handler reads.
                helper.setTag(R.id.rlt_grid_large, listItemBean.videoLink);
                helper.setTag(R.id.rlt_grid_large, R.id.showVip, listItemBean.showVip);
                helper.setTag(R.id.rlt_grid_large, R.id.videoInfo, listItemBean);
                // The like area is registered as its own child-click target, separate from a tap
                // on the card.
                helper.addOnClickListener(R.id.rlt_like);
                break;
            case HomeItemBean.GRID_THREE_ITEM:
                // Each cell is bound only when its entry exists: the left one reads entry 0 and
                // the two right cells entries 1 and 2; a right cell without one is hidden.
                if (item.gridItemBean.gridItemBeans.size() > 0) {
                    // If the list is empty, none of this runs and rlt_left keeps whatever
                    // visibility it already had.
                    helper.setVisible(R.id.rlt_left, true);
                    final HomeListItemBean leftItem = item.gridItemBean.gridItemBeans.get(0);
                    // The left picture is half the screen wide and LeftImgHeight tall, for example
                    // 540 by 896 px with the numbers above.
                    helper.getView(R.id.img_left_picture).setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2, LeftImgHeight));
                    Glide.with(mContext)
                            .load(leftItem.picUrl)
                            .apply(options)
                            .into((ImageView) helper.getView(R.id.img_left_picture));
                    helper.setText(R.id.tv_left_goods, "" + leftItem.like);
                    helper.setText(R.id.tv_grid_item_left_title, leftItem.title);
                    helper.setText(R.id.tv_left_label, leftItem.type);
                    helper.addOnClickListener(R.id.rlt_left);
                    helper.setTag(R.id.rlt_left, leftItem.videoLink);
                    helper.setTag(R.id.rlt_left, R.id.showVip, leftItem.showVip);
                    helper.setTag(R.id.rlt_left, R.id.videoInfo, leftItem);
                    if (leftItem.likeStatus == 1) {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setBackgroundRes(R.id.img_left_goods, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.rlt_left_goods);
                }


                // Visibility is set before the size check so a recycled row with fewer than two
                // entries hides this cell. The right pictures keep their XML size.
                helper.setVisible(R.id.rlt_right_top, item.gridItemBean.gridItemBeans.size() > 1);
                if (item.gridItemBean.gridItemBeans.size() > 1) {
                    final HomeListItemBean rightTopItem = item.gridItemBean.gridItemBeans.get(1);
                    Glide.with(mContext)
                            .load(rightTopItem.picUrl)
                            .apply(options)
                            .into((ImageView) helper.getView(R.id.img_right_top_picture));
                    helper.setText(R.id.tv_right_top_goods, "" + rightTopItem.like);
                    helper.setText(R.id.tv_grid_item_right_top_title, rightTopItem.title);
                    helper.setText(R.id.tv_right_top_label, rightTopItem.type);
                    helper.addOnClickListener(R.id.rlt_right_top);
                    helper.setTag(R.id.rlt_right_top, rightTopItem.videoLink);
                    helper.setTag(R.id.rlt_right_top, R.id.showVip, rightTopItem.showVip);
                    helper.setTag(R.id.rlt_right_top, R.id.videoInfo, rightTopItem);
                    if (rightTopItem.likeStatus == 1) {
                        helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setBackgroundRes(R.id.img_right_top_goods, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.rlt_right_top_goods);
                }

                // Same pattern for the third entry: the cell is shown only when gridItemBeans has
                // more than two entries.
                helper.setVisible(R.id.rlt_right_bottom, item.gridItemBean.gridItemBeans.size() > 2);
                if (item.gridItemBean.gridItemBeans.size() > 2) {
                    final HomeListItemBean rightBottomItem = item.gridItemBean.gridItemBeans.get(2);
                    Glide.with(mContext)
                            .load(rightBottomItem.picUrl)
                            .apply(options)
                            .into((ImageView) helper.getView(R.id.img_right_bottom_picture));
                    helper.setText(R.id.tv_right_bottom_goods, "" + rightBottomItem.like);
                    helper.setText(R.id.tv_grid_item_right_bottom_title, rightBottomItem.title);
                    helper.setText(R.id.tv_right_bottom_label, rightBottomItem.type);
                    helper.addOnClickListener(R.id.rlt_right_bottom);
                    helper.setTag(R.id.rlt_right_bottom, rightBottomItem.videoLink);
                    helper.setTag(R.id.rlt_right_bottom, R.id.showVip, rightBottomItem.showVip);
                    helper.setTag(R.id.rlt_right_bottom, R.id.videoInfo, rightBottomItem);
                    if (rightBottomItem.likeStatus == 1) {
                        helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setBackgroundRes(R.id.img_right_bottom_goods, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.rlt_right_bottom_goods);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns early on a null or empty bannerList, leaving the banner view untouched.
     */
    private void bindTopBanner(BaseViewHolder helper, HomeItemBean item) {
        final List<BannerPicBean> banners = item.bannerList;
        if (banners == null || banners.size() == 0) {
            return;
        }

        Banner banner = helper.getView(R.id.banner);
        // The banner spans the full screen width and uses BannerHeight, the same height as the
        // placeholder strip.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, BannerHeight);
        banner.setLayoutParams(lp);
        banner.setImageLoader(new GlideImageLoader());
        // Only the number of banner entries matters here: each one becomes the same placeholder
        // drawable, which GlideImageLoader then displays.
        List<Object> pictures = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            pictures.add(R.drawable.bg_placeholder_pic);
        }
        banner.setImages(pictures);
        // Pages advance every 6000 ms, set before start, which schedules the first page.
        banner.setDelayTime(6000);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }
}
