/*
 * An adapter for HomeItemBean rows that inflates a banner layout or a sort-title layout according
 * to the type each item reports. The constructor also prepares rounded-corner image options and a
 * banner height of two fifths of the host activity's screen width.
 */
package com.velvavan.app.adapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.fragment.HomeFragment;
import com.velvavan.app.model.HomeItemBean;
import com.velvavan.app.utils.DensityUtil;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {

    /**
     * Glide options with a corner radius of 10 and a transparent placeholder while an image loads.
     */
    private RequestOptions options;
    private HomeFragment homeFragment;
    private int screenWidth,BannerHeight;
    public HomeAdapter(HomeFragment homeFragment, List<HomeItemBean> data) {
        super(data);
        this.homeFragment = homeFragment;
        // 1: banner, 2: sort title
        addItemType(HomeItemBean.BANNER, R.layout.home_banner);
        addItemType(HomeItemBean.TITLE_ITEM, R.layout.home_sort_title);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(homeFragment.getActivity());
        // For example, a width of 720 gives 720 * 2 / 5 = 288.
        BannerHeight = screenWidth * 2 / 5;
    }
    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        helper.getItemViewType();
    }

    private void bindTopBanner(BaseViewHolder helper,HomeItemBean item) {


    }
}
