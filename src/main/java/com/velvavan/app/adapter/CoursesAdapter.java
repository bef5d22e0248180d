/*
 * Binds the course home list, where each CourseItemBean's ViewType picks one of six registered
 * layouts. convert dispatches on that type. The banner row builds an auto-scrolling carousel whose
 * taps open an article, video, course or web page through onBannerClick. Title and course cells
 * carry ids and titles as view tags and register child clicks, which reach the hosting screen's
 * OnItemChildClickListener. The three-column grid row creates a nested CourseGridAdapter and
 * forwards its clicks to that same listener, and video rows hand their link to CommonUtils when
 * tapped.
 */
package com.velvavan.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.velvavan.app.R;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.VideoCourseDetailFragment;
import com.velvavan.app.fragment.WebViewFragment;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.CourseItemBean;
import com.velvavan.app.model.GridItemBean;
import com.velvavan.app.model.VideoItemBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.video.PLVideoViewNewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 恋爱学堂: 1 banner, 3 title, 5 course pair, 6 course grid, 7 video, 8 hint.
 */
public class CoursesAdapter extends BaseQuickAdapter<CourseItemBean, BaseViewHolder> {

    /**
     * Used both as Glide's lifecycle owner and to push new pages with start().
     */
    private SupportActivity mActivity;
    /**
     * Measured once in the constructor; the banner keeps a 5:2 width-to-height ratio.
     */
    private int screenWidth, BannerHeight;

    public CoursesAdapter(List<CourseItemBean> data, SupportActivity activity) {
        super(data);
        this.mActivity = activity;
        // The delegate has to be set before the item types are registered below, because
        // registration goes through getMultiTypeDelegate().
        setMultiTypeDelegate(new MultiTypeDelegate<CourseItemBean>() {
            @Override
            protected int getItemType(CourseItemBean courseItemBean) {
                return courseItemBean.ViewType;
            }
        });
        screenWidth = DensityUtil.getScreenWidth(activity);
        // Integer arithmetic: a screen 1080 px wide gives a banner 432 px high.
        BannerHeight = screenWidth * 2 / 5;
        getMultiTypeDelegate()
                .registerItemType(CourseItemBean.BANNER, R.layout.banner_item)
                .registerItemType(CourseItemBean.TITLE_ITEM, R.layout.adapter_course_title_item)
                .registerItemType(CourseItemBean.GRID_NORMAL_ITEM, R.layout.adapter_course_pair_item)
                .registerItemType(CourseItemBean.HORIZONTAL_ITEM, R.layout.layout_recycler_view)
                .registerItemType(CourseItemBean.VIDEO_LIST_ITEM, R.layout.wonderful_video_item)
                .registerItemType(CourseItemBean.TITLE_HINT, R.layout.adapter_course_hint_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItemBean item) {
        switch (helper.getItemViewType()) {
            case CourseItemBean.BANNER:
                bindTopBanner(helper, item);
                break;
            case CourseItemBean.TITLE_ITEM:
                // The title is only written when the bean exists, but the tag is set either way,
                // so the tv_more handler can receive a null tag.
                if (item.courseTitleItemBean != null) {
                    helper.setText(R.id.tv_title, item.courseTitleItemBean.titleName);
                }
                helper.setTag(R.id.tv_more, item.courseTitleItemBean);
                helper.addOnClickListener(R.id.tv_more);
                break;
            case CourseItemBean.GRID_NORMAL_ITEM:
                // Only the first two entries are shown: the first fills the left cell and the
                // second the right. Any third or later entry does not appear.
                List<GridItemBean> pair = item.courseGridItemBean.gridItemBeans;
                if (pair.size() > 0) {
                    GridItemBean left = pair.get(0);
                    helper.setText(R.id.tv_left, left.title);
                    Glide.with(mActivity).load(left.bannerUrl).into((ImageView) helper.getView(R.id.img_left));
                    // The plain tag carries the course id, and the tag keyed by R.id.courseTitle
                    // carries the title, so a click handler can read both from the clicked view.
                    helper.setTag(R.id.rlt_left, left.id);
                    helper.setTag(R.id.rlt_left, R.id.courseTitle, left.title);
                    helper.addOnClickListener(R.id.rlt_left);
                }
                // The right cell is made visible or hidden on every bind because rows are
                // recycled. Without this, a one-entry row reusing a two-entry holder would keep
                // the old right cell.
                if (pair.size() > 1) {
                    GridItemBean right = pair.get(1);
                    helper.setVisible(R.id.rlt_right, true);
                    helper.setText(R.id.tv_right, right.title);
                    Glide.with(mActivity).load(right.bannerUrl).into((ImageView) helper.getView(R.id.img_right));
                    helper.setTag(R.id.rlt_right, right.id);
                    helper.setTag(R.id.rlt_right, R.id.courseTitle, right.title);
                    helper.addOnClickListener(R.id.rlt_right);
                } else {
                    helper.setVisible(R.id.rlt_right, false);
                }
                break;
            case CourseItemBean.HORIZONTAL_ITEM:
                RecyclerView recyclerView = helper.getView(R.id.recyclerview);
                // A new GridLayoutManager and CourseGridAdapter are built on every bind of this
                // row, with three cells per line.
                recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                CourseGridAdapter adapter = new CourseGridAdapter(item.courseGridItemBean.gridItemBeans);
                recyclerView.setAdapter(adapter);
                // Forwards nested clicks to the outer listener with CoursesAdapter as the adapter
                // argument, but the position is the one inside the nested grid, not in this list.
                // Handlers must therefore read the id and title from the view's tags rather than
                // index this adapter's data.
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (getOnItemChildClickListener() != null) {
                            getOnItemChildClickListener().onItemChildClick(CoursesAdapter.this, view, position);
                        }
                    }
                });
                break;
            case CourseItemBean.VIDEO_LIST_ITEM:
                final VideoItemBean video = item.videoItemBean;
                if (video != null) {
                    helper.setText(R.id.tv_video_title, video.title);
                    // Appending an empty string turns the like count into text. An int passed
                    // straight to setText would be taken as a string resource id.
                    helper.setText(R.id.tv_goods, video.like + "");
                    helper.setText(R.id.tv_label, video.type);
                    // A likeStatus of 1 shows the red icon and any other value the normal one.
                    // Both branches set an image, so a recycled row does not keep the previous
                    // state.
                    if (video.likeStatus == 1) {
                        helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_goods, R.drawable.icon_goods_normal);
                    }
                    Glide.with(mActivity).load(video.picUrl).into((ImageView) helper.getView(R.id.img_vedio));
                    // Set on the whole row view; it captures this bind's video and replaces any
                    // listener from an earlier bind of the recycled view.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.isMemberCanWatchVideo(mActivity, video.videoLink, video.showVip, false);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void bindTopBanner(BaseViewHolder helper, CourseItemBean item) {
        final List<BannerPicBean> bannerPicBeen = item.bannerList;
        // An empty or missing list leaves the banner view as inflated, with no images and no click
        // listener.
        if (bannerPicBeen == null || bannerPicBeen.size() == 0)
            return;
        Banner mBanner = helper.getView(R.id.banner);
        // Sized explicitly to the screen width and the 2/5 height computed in the constructor,
        // using LinearLayout.LayoutParams for its parent.
        mBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, BannerHeight));
        mBanner.setImageLoader(new GlideImageLoader());
        List<String> mDatas = new ArrayList<>();
        // Only the picture URLs go to the banner. The beans stay in bannerPicBeen, in the same
        // order, so a click position maps back to its bean.
        for (int i = 0; i < bannerPicBeen.size(); i++) {
            mDatas.add(bannerPicBeen.get(i).picUrl);
        }
        mBanner.setImages(mDatas);
        // Pages change every 6000 ms, that is, every six seconds.
        mBanner.setDelayTime(6000);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the image list built above, so it picks the matching bean.
                onBannerClick(bannerPicBeen.get(position));
            }
        });
    }

    /**
     * 0 文章 1 视频 2 课程 3 外链, as on the home page.
     */
    private void onBannerClick(BannerPicBean bannerPicBean) {
        // Any other type is ignored. For example, type 0 with value "42" opens ARTICLE_URL + "42"
        // titled 文章详情, while type 3 ignores value and opens the bean's url with an empty title.
        int type = bannerPicBean.type;
        String value = bannerPicBean.value;
        if (type == 0) {
            mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value, "文章详情", 2));
        } else if (type == 1) {
            PLVideoViewNewActivity.Launch(mActivity, value, false);
        } else if (type == 2) {
            mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        } else if (type == 3) {
            mActivity.start(WebViewFragment.newInstance("", bannerPicBean.url, "", 1));
        }
    }

    /**
     * Inner, not static, so convert can use the outer mActivity for Glide. Cells tag rlt_list_item
     * with the id and title in the same way as the pair row, so one handler serves both.
     */
    public class CourseGridAdapter extends BaseQuickAdapter<GridItemBean, BaseViewHolder> {
        public CourseGridAdapter(List<GridItemBean> data) {
            super(R.layout.adapter_course_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GridItemBean item) {
            helper.setText(R.id.tv_title, item.title);
            Glide.with(mActivity).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            helper.setTag(R.id.rlt_list_item, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.courseTitle, item.title);
            helper.addOnClickListener(R.id.rlt_list_item);
        }
    }
}
