/*
 * Lists the verbal-trick home page as rows of three kinds, chosen by each item's numeric ViewType.
 * Type 1 is an auto-scrolling banner, type 2 is a search box, and type 3 is a category title above
 * a nested three-column grid of child cards. A search submitted from the keyboard and a tap on a
 * child card both reach VerbalTrickItemListener.onSearch, with the typed text or the child's name.
 * Banner clicks reach onBannerChildClick.
 */
package com.velvavan.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.velvavan.app.R;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.model.VerbalTrickPageBean;
import com.velvavan.app.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 首页表面话术列表
 */
public class HomeVerbalTrickAdapter extends BaseQuickAdapter<VerbalTrickItemBean, BaseViewHolder> {


    /**
     * The host activity; it gives the screen width and the context for the nested grids.
     */
    private SupportActivity mContext;
    /**
     * BannerHeight is two fifths of the width; for example, 1080 gives 432.
     */
    private int screenWidth, BannerHeight;
    private VerbalTrickItemListener mVerbalTrickItemListener;

    public interface VerbalTrickItemListener {
        void onItemChildClick(View view, int position, String id, String title);

        void onBannerChildClick(int position, BannerPicBean mBannerPicBean);

        void onSearch(String searchText);
    }

    public void setVerbalTrickItemListener(VerbalTrickItemListener mVerbalTrickItemListener) {
        this.mVerbalTrickItemListener = mVerbalTrickItemListener;
    }


    public HomeVerbalTrickAdapter(SupportActivity mContext, List<VerbalTrickItemBean> data) {
        super(data);
        this.mContext = mContext;
        // The delegate must be set before registerItemType below, because getMultiTypeDelegate
        // returns this instance.
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickItemBean>() {
            @Override
            protected int getItemType(VerbalTrickItemBean VerbalTrickItemBean) {
                return VerbalTrickItemBean.ViewType;
            }
        });

        screenWidth = DensityUtil.getScreenWidth(mContext);
        BannerHeight = screenWidth * 2 / 5;

        // 1: banner, 3: verbal trick category, 2: search bar
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.banner_item)
                .registerItemType(3, R.layout.adapter_verbal_trick_item)
                .registerItemType(2, R.layout.adapter_verbal_trick_search_textview_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, VerbalTrickItemBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(holder, item);
                }
                break;
            case 2:
                // The hint and the editor listener are set again on every bind, replacing any
                // earlier listener on a recycled view.
                final TextView etSearch = holder.getView(R.id.et_search);
                etSearch.setHint("输入女生说的话搜索话术");
                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int i, KeyEvent event) {
                        // Only the keyboard's search action is consumed (true); any other action
                        // returns false so the default handling runs.
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            // The listener is called here without a null check, so it must be set
                            // before the user can search.
                            mVerbalTrickItemListener.onSearch(etSearch.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 3:
                holder.setText(R.id.tv_title, item.verbalTrickCategorys.name);
                RecyclerView mRecycleview = holder.getView(R.id.recycler_view);
                // A new three-column grid and a new adapter are built on each bind of this row.
                GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
                mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                mRecycleview.setLayoutManager(mLayoutManager);
                // Kept final so the click handler can map a clicked position back to its child.
                final List<VerbalTrickPageBean.CategoryChild> temp = item.verbalTrickCategorys.childs;
                VerbalTrickItemAdapter adapter = new VerbalTrickItemAdapter(temp);
                mRecycleview.setAdapter(adapter);
                // This is a child-click listener rather than an item click, because each cell
                // registers lt_huashu as clickable in VerbalTrickItemAdapter.
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if(mVerbalTrickItemListener != null){
                            VerbalTrickPageBean.CategoryChild categoryChild = temp.get(position);
                            mVerbalTrickItemListener.onSearch(categoryChild.name);
                        }
                    }
                });
                break;

        }
    }


    /**
     * Binds each category child as a card showing its name and picture, and makes the card
     * clickable.
     */
    public class VerbalTrickItemAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {
        public VerbalTrickItemAdapter(List<VerbalTrickPageBean.CategoryChild> data) {
            super(R.layout.adapter_grid_pictext_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {
            helper.setText(R.id.tv_verbal_trick_child, item.name);
            Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
            // Registering the child view is what lets the onItemChildClick in convert fire.
            helper.addOnClickListener(R.id.lt_huashu);
        }
    }

    /**
     * Builds picture URLs in bean order so a clicked page index matches bannerPicBeen. It sizes
     * the banner with LinearLayout params, so the banner_item layout must hold the banner in a
     * LinearLayout.
     */
    private void bindTopBanner(BaseViewHolder helper, VerbalTrickItemBean item) {
        final List<BannerPicBean> bannerPicBeen = item.bannerList;
        if (bannerPicBeen == null || bannerPicBeen.size() == 0)
            return;
        Banner mBanner = helper.getView(R.id.banner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, BannerHeight);
        mBanner.setLayoutParams(params);
        // 设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        List<String> mDatas = new ArrayList<>();
        for (int i = 0; i < bannerPicBeen.size(); i++) {
            mDatas.add(bannerPicBeen.get(i).picUrl);
        }
        mBanner.setImages(mDatas);
        // Each page stays 6000 ms; the delay is set before start, which begins the cycling.
        mBanner.setDelayTime(6000);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // No null check here, so setVerbalTrickItemListener must be called before a banner
                // page can be clicked.
                mVerbalTrickItemListener.onBannerChildClick(position, bannerPicBeen.get(position));
            }
        });
    }
}
