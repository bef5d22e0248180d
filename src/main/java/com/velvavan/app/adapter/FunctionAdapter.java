/*
 * A RecyclerView adapter for a home-style list with three kinds of row, chosen by each item's
 * ViewType: a title bar, an auto-scrolling image banner, and a nested two-column grid of function
 * cells. The screen width is read once in the constructor, and the banner is sized from it. Banner
 * page clicks go to the BannerItemListener, which must be set before any page can be clicked. Grid
 * cell clicks are routed by the cell's tag, which GridListItemAdapter sets to the entry's title.
 * Depending on that tag, a click starts a fragment on the host SupportActivity, opens a copy
 * dialog or shows a toast.
 */
package com.velvavan.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.HandBookFragment;
import com.velvavan.app.fragment.LoginAppFragment;
import com.velvavan.app.fragment.PicIndexFragment;
import com.velvavan.app.fragment.ShowGroupIndexFragment;
import com.velvavan.app.fragment.VipCodeFragment;
import com.velvavan.app.fragment.WebViewFragment;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.FunctionBean;
import com.velvavan.app.model.FunctionItemBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.velvavan.app.widget.GridSpacingItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class FunctionAdapter extends BaseQuickAdapter<FunctionItemBean, BaseViewHolder> {

    /**
     * The host activity, used to start fragments, read shared preferences and own dialogs and
     * toasts.
     */
    private SupportActivity mContext;
    /**
     * Both are read once at construction; only the width feeds the banner size.
     */
    private int screenWidth, screenHeight;
    private BannerItemListener mBannerItemListener;

    /**
     * Two fifths of the screen width, fixed at construction; for example, 1080 wide gives 1080 * 2
     * / 5 = 432.
     */
    private int BannerHeight;
    /**
     * Each grid cell takes the background at its own adapter position, so one function grid can
     * show at most eight entries.
     */
    private int[] bgRes = {
            R.drawable.bt_one, R.drawable.bt_two, R.drawable.bt_three, R.drawable.bt_four,
            R.drawable.bt_five, R.drawable.bt_six, R.drawable.bt_seven, R.drawable.bt_eight
    };


    /**
     * Receives the index of the clicked banner page together with the bean at that index in the
     * row's bannerList.
     */
    public interface BannerItemListener {
        void onBannerChildClick(int position, BannerPicBean mBannerPicBean);
    }


    public void setBannerItemListener(BannerItemListener mBannerItemListener) {
        this.mBannerItemListener = mBannerItemListener;
    }


    public FunctionAdapter(SupportActivity mContext, List<FunctionItemBean> data) {
        super(data);
        this.mContext = mContext;
        // The delegate must be installed before the registerItemType calls below, because
        // getMultiTypeDelegate returns this instance; the item's own ViewType decides its layout.
        setMultiTypeDelegate(new MultiTypeDelegate<FunctionItemBean>() {
            @Override
            protected int getItemType(FunctionItemBean functionItemBean) {
                return functionItemBean.ViewType;
            }
        });

        // 1: banner, 3: function grid, 2: title bar
        getMultiTypeDelegate()
                .registerItemType(FunctionItemBean.BANNER, R.layout.home_top_banner)
                .registerItemType(FunctionItemBean.GRIDVIEW_ITEM, R.layout.layout_recycler_view)
                .registerItemType(FunctionItemBean.TOPBAR, R.layout.layout_topbar_trans);

        screenWidth = DensityUtil.getScreenWidth(mContext);
        screenHeight = DensityUtil.getScreenHeight(mContext);
        // Integer division truncates, so a width of 1081 gives 2162 / 5 = 432.
        BannerHeight = screenWidth * 2 / 5;
    }

    @Override
    protected void convert(BaseViewHolder holder, FunctionItemBean item) {
        // Dispatches on the view type that the delegate derived from the item's ViewType.
        switch (holder.getItemViewType()) {
            case FunctionItemBean.TOPBAR:
                holder.setText(R.id.tv_title, item.TopBar_Title);
                break;
            case FunctionItemBean.BANNER:
                // With no banner pictures nothing is bound, and the view keeps whatever it had
                // before.
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(holder, item);
                }
                break;
            case FunctionItemBean.GRIDVIEW_ITEM:

                RecyclerView recyclerView = holder.getView(R.id.recyclerview);
                // A new two-column grid and adapter are built every time this row is bound; the
                // spacing is added only once, since the recycled grid keeps its decorations.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
                }

                // The nested grid is made unfocusable so it does not take focus inside the outer
                // list.
                recyclerView.setFocusable(false);
                recyclerView.setFocusableInTouchMode(false);


                // The row's own functionBeans list is handed straight to the inner adapter, so
                // positions in the grid match positions in that list.
                GridListItemAdapter mAdapter = new GridListItemAdapter(item.functionBeans);
                recyclerView.setAdapter(mAdapter);

                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tag holds the entry's title, so routing depends on the exact title
                        // text; a title that matches none of the branches does nothing.
                        String clickTag = (String) view.getTag();
                        if (clickTag.equals("头像")) {
                            mContext.start(PicIndexFragment.newInstance());
                        } else if (clickTag.equals("展示面")) {
                            mContext.start(ShowGroupIndexFragment.newInstance());
                        } else if (clickTag.equals("表情包")) {
                            mContext.start(PicIndexFragment.newInstance());
                        } else if (clickTag.equals("客服")) {
                            // The contact id comes from shared preferences, falling back to an
                            // empty string.
                            String wechat = (String) SharePreferenceUtils.get(mContext, CST_APPINFO.WECHAT, "");
                            // Confirming copies the id to the clipboard and shows a toast;
                            // cancelling does nothing.
                            new ConfirmDialog(mContext, "有任何问题请添加导师微信咨询：" + wechat, new ConfirmDialog.OnConfirmClickListener() {
                                @Override
                                public void onConfirm(String text) {
                                    CommonUtils.copy(wechat);
                                    ToastUtil.showShort(mContext, "复制成功");
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, "").setBtn_ConfirmText("复制微信号");
                        } else if (clickTag.equals("表白工具")) {
                            // The page URL is the base URL followed by a fixed path.
                            WebViewFragment mWebViewFragment = WebViewFragment.newInstance("", CST_APPINFO.LOVE_TOOLS_BASE_URL + "api/confession/detailPage2", "表白工具", 1);
                            mContext.start(mWebViewFragment);
                            mWebViewFragment.setisHasShare(true);
                        } else if (clickTag.equals("激活码")) {
                            // A non-empty stored token counts as signed in, which opens the code
                            // page; otherwise the login page opens.
                            if (!TextUtils.isEmpty((String) SharePreferenceUtils.get(mContext, CST_APPINFO.TOKEN, ""))) {
                                mContext.start(VipCodeFragment.newInstance());
                            } else {
                                mContext.start(LoginAppFragment.newInstance());
                            }
                        } else if (clickTag.equals("免费领取")) {
                            mContext.start(HandBookFragment.newInstance());
                        } else if (clickTag.equals("后续更新")) {
                            ToastUtil.showShort(mContext, "该模块正在开发");
                        }
                    }
                });


                break;
        }
    }


    /**
     * Builds a list of picture URLs from the beans in the same order, so a clicked page index is
     * also an index into bannerPicBeen. The view is sized screenWidth by BannerHeight using
     * FrameLayout params.
     */
    private void bindTopBanner(BaseViewHolder helper, FunctionItemBean item) {
        final List<BannerPicBean> bannerPicBeen = item.bannerList;
        if (bannerPicBeen == null || bannerPicBeen.size() == 0)
            return;
        Banner mBanner = helper.getView(R.id.banner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, BannerHeight);
        mBanner.setLayoutParams(params);
        // 设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        List<String> mDatas = new ArrayList<>();
        for (int i = 0; i < bannerPicBeen.size(); i++) {
            mDatas.add(bannerPicBeen.get(i).picUrl);
        }
        mBanner.setImages(mDatas);
        // Each page stays 6000 ms before the banner moves on; set before start, which schedules
        // the first page.
        mBanner.setDelayTime(6000);
        mBanner.start();
        // Called after start; the listener looks up the clicked bean by position, and the
        // adapter's listener must already be set.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                mBannerItemListener.onBannerChildClick(position, bannerPicBeen.get(position));
            }
        });
    }


    /**
     * Binds each FunctionBean as one grid cell, with a background, its title text and its title as
     * the tag.
     */
    public class GridListItemAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
        public GridListItemAdapter(List<FunctionBean> data) {
            super(R.layout.layout_function_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FunctionBean item) {
            // Adapter position 0 gets bgRes[0], position 7 gets bgRes[7].
            helper.getView(R.id.lt_function_item).setBackgroundResource(bgRes[helper.getAdapterPosition()]);
            helper.setText(R.id.tv_function, item.title);
            // This tag is what the click handler in convert reads to choose an action.
            helper.setTag(R.id.lt_function_item, item.title);
        }
    }
}
