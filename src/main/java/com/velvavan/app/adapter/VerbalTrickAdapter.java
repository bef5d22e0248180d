/*
 * Binds the home feed, a multi-type list where each VerbalTrickItemBean's ViewType selects a
 * layout, except that any bean carrying verbalTrickCategorys is forced to type 5. convert
 * dispatches per type. Banner, category and love-type taps go through VerbalTrickItemListener with
 * an id and name. The options grid, section titles, excellence strip and FM strip register child
 * clicks for the listener set with setOnItemChildClickListener, with ids, titles or beans carried
 * as view tags. The nested strips build their own inner adapters on each bind and forward clicks
 * outward with this adapter as the source.
 */
package com.velvavan.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.velvavan.app.R;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.FMItemBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.model.VerbalTrickPageBean;
import com.velvavan.app.model.VideoItemBean;
import com.velvavan.app.utils.DensityUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 首页列表: 1 banner, 2 search area, 3 article, 4 options, 7 FM strip, 8 section title,
 * 14 gift picture, 21 recommended video; 5 is VerbalTrickFragment's category row.
 */
public class VerbalTrickAdapter extends BaseQuickAdapter<VerbalTrickItemBean, BaseViewHolder> {

    /**
     * Lifecycle owner for every Glide load here, including the loads inside the inner adapters.
     */
    private SupportActivity mActivity;
    /**
     * Set once in the constructor. The banner height is two fifths of the width, so a screen 720
     * px wide gives 288 px.
     */
    private int screenWidth, BannerHeight;
    /**
     * May stay null; every call site checks it, so taps routed here are dropped until a listener
     * is set.
     */
    private VerbalTrickItemListener mVerbalTrickItemListener;
    /**
     * Every clickable view in the options row. Each one gets a child click on bind, and the
     * listener receives the clicked view, whose id identifies the option.
     */
    private static final int[] OPTION_IDS = {R.id.lt_verbalzz_trick, R.id.lt_love_school, R.id.tv_more_jueji,
            R.id.lt_love_routine, R.id.lt_book, R.id.lt_option_head, R.id.lt_option_emoji, R.id.lt_option_circle,
            R.id.lt_option_date, R.id.lt_option_help, R.id.img_option_look, R.id.img_option_ask,
            R.id.img_option_listener, R.id.img_option_study, R.id.img_option_miji, R.id.img_option_show, R.id.img_star};

    /**
     * Receives the taps that need data the view does not carry: a category or love-type id and
     * name, or the tapped banner bean.
     */
    public interface VerbalTrickItemListener {
        void onItemChildClick(View view, int position, String id, String title);

        void onBannerChildClick(int position, BannerPicBean bean);
    }

    public void setVerbalTrickItemListener(VerbalTrickItemListener mVerbalTrickItemListener) {
        this.mVerbalTrickItemListener = mVerbalTrickItemListener;
    }

    public VerbalTrickAdapter(SupportActivity activity, List<VerbalTrickItemBean> data) {
        super(data);
        this.mActivity = activity;
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickItemBean>() {
            @Override
            protected int getItemType(VerbalTrickItemBean verbalTrickItemBean) {
                // VerbalTrickFragment's category rows (type 3 with verbalTrickCategorys) get their own type 5.
                return verbalTrickItemBean.verbalTrickCategorys != null ? 5 : verbalTrickItemBean.ViewType;
            }
        });
        screenWidth = DensityUtil.getScreenWidth(activity);
        BannerHeight = screenWidth * 2 / 5;
        // Only these nine types have layouts, so a bean needs one of these ViewTypes, or
        // verbalTrickCategorys to get type 5.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.banner_item)
                .registerItemType(2, R.layout.adapter_home_search_item)
                .registerItemType(3, R.layout.home_list_item)
                .registerItemType(4, R.layout.adapter_home_option_item)
                .registerItemType(5, R.layout.adapter_verbal_trick_item)
                .registerItemType(7, R.layout.layout_recycler_view)
                .registerItemType(8, R.layout.home_sort_title)
                .registerItemType(14, R.layout.adapter_home_gift_item)
                .registerItemType(21, R.layout.wonderful_video_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindTopBanner(helper, item);
                break;
            case 2:
                // Only VerbalTrickFragment adds this row, and it reads the root search_contain as its
                // item click, which a child click on the root would replace.
                break;
            case 3:
                // Type 3 rows read their article data from videoItemBean.
                VideoItemBean article = item.videoItemBean;
                if (article != null) {
                    helper.setText(R.id.tv_title_message, article.title);
                    helper.setText(R.id.tv_label, article.type);
                    helper.setText(R.id.tv_like, article.like + "");
                    // Glide is called only when there is a URL to load.
                    if (!TextUtils.isEmpty(article.picUrl)) {
                        Glide.with(mActivity).load(article.picUrl).into((ImageView) helper.getView(R.id.img_picture));
                    }
                    // A likeStatus of 1 shows the red icon and any other value the normal one, so
                    // a recycled row always gets one of the two.
                    if (article.likeStatus == 1) {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
                    }
                    // The article id goes in the plain tag, and showVip, boxed to Integer, goes in
                    // the tag keyed by R.id.showVip. The click handler reads both from
                    // rlt_list_item.
                    helper.setTag(R.id.rlt_list_item, article.id);
                    helper.setTag(R.id.rlt_list_item, R.id.showVip, (Integer) article.showVip);
                }
                break;
            case 4:
                // Registers every option view on every bind, so each option reports through the
                // outer child click listener.
                for (int id : OPTION_IDS) {
                    helper.addOnClickListener(id);
                }
                bindLoveTypes(helper, item);
                break;
            case 5:
                // A category's children open their lists, as the loveTypes tiles do.
                helper.setText(R.id.tv_title, item.verbalTrickCategorys.name);
                RecyclerView childView = helper.getView(R.id.recycler_view);
                // Three children per line; a new SpeechSecondMenuAdapter is built on every bind of
                // this row.
                childView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                final List<VerbalTrickPageBean.CategoryChild> childs = item.verbalTrickCategorys.childs;
                SpeechSecondMenuAdapter childAdapter = new SpeechSecondMenuAdapter(childs);
                childView.setAdapter(childAdapter);
                // Uses the nested adapter's item click, so the id and name come from childs at the
                // clicked position rather than from view tags.
                childAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (mVerbalTrickItemListener != null) {
                            mVerbalTrickItemListener.onItemChildClick(view, position, childs.get(position).id, childs.get(position).name);
                        }
                    }
                });
                break;
            case 7:
                bindVoices(helper, item);
                break;
            case 8:
                // A missing titleItemBean shows and tags an empty title instead of throwing.
                String titleName = item.titleItemBean != null ? item.titleItemBean.titleName : "";
                helper.setText(R.id.tv_title, titleName);
                // The title text itself is the tag, so the handler can tell which section's title
                // row was tapped.
                helper.setTag(R.id.rlt_title, titleName);
                helper.addOnClickListener(R.id.rlt_title);
                break;
            case 21:
                VideoItemBean video = item.videoItemBean;
                if (video != null) {
                    helper.setText(R.id.tv_video_title, video.title);
                    helper.setText(R.id.tv_goods, video.like + "");
                    helper.setText(R.id.tv_label, video.type);
                    if (video.likeStatus == 1) {
                        helper.setImageResource(R.id.img_goods, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_goods, R.drawable.icon_goods_normal);
                    }
                    Glide.with(mActivity).load(video.picUrl).into((ImageView) helper.getView(R.id.img_vedio));
                    // Tags video_item with the whole VideoItemBean but registers no child click
                    // for it in this row.
                    helper.setTag(R.id.video_item, video);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loveTypes tiles go to VerbalTrickItemListener; the excellences strip's cells
     * (video_item, tagged with the item) go to this adapter's child click listener.
     */
    private void bindLoveTypes(BaseViewHolder helper, VerbalTrickItemBean item) {
        RecyclerView loveTypeView = helper.getView(R.id.rv_love_type);
        // A null loveTypes becomes an empty list, so the grid shows nothing and the list the click
        // handler captures is never null.
        final List<VerbalTrickItemBean.LoveType> loveTypes = item.loveTypes != null ? item.loveTypes : new ArrayList<VerbalTrickItemBean.LoveType>();
        // Five tiles per line.
        loveTypeView.setLayoutManager(new GridLayoutManager(mActivity, 5));
        LoveTypeAdapter loveTypeAdapter = new LoveTypeAdapter(loveTypes);
        loveTypeView.setAdapter(loveTypeAdapter);
        loveTypeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mVerbalTrickItemListener != null) {
                    // Indexes loveTypes, the same list given to the nested adapter, so position
                    // matches the tapped tile.
                    VerbalTrickItemBean.LoveType loveType = loveTypes.get(position);
                    mVerbalTrickItemListener.onItemChildClick(view, position, loveType.id, loveType.name);
                }
            }
        });

        RecyclerView excellenceView = helper.getView(R.id.rv_excellences);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        excellenceView.setLayoutManager(manager);
        List<VideoItemBean> excellences = item.excellences != null ? item.excellences : new ArrayList<VideoItemBean>();
        ExcellenceAdapter excellenceAdapter = new ExcellenceAdapter(excellences);
        excellenceView.setAdapter(excellenceAdapter);
        // Forwards with VerbalTrickAdapter as the source but with the position inside the
        // excellence strip, so the handler has to take the VideoItemBean from the video_item tag.
        excellenceAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(VerbalTrickAdapter.this, view, position);
                }
            }
        });
    }

    private void bindVoices(BaseViewHolder helper, VerbalTrickItemBean item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // A null list becomes an empty strip instead of an exception.
        List<FMItemBean> fmItemBeans = item.fmItemBeans != null ? item.fmItemBeans : new ArrayList<FMItemBean>();
        VoiceAdapter adapter = new VoiceAdapter(fmItemBeans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cell view (lt_voice_item, tagged with the FM id) goes to this adapter's
                // child click listener.
                if (getOnItemChildClickListener() != null) {
                    // The position passed on is the one within the FM strip, not in this list.
                    getOnItemChildClickListener().onItemChildClick(VerbalTrickAdapter.this, view, position);
                }
            }
        });
    }

    private void bindTopBanner(BaseViewHolder helper, VerbalTrickItemBean item) {
        final List<BannerPicBean> bannerPicBeen = item.bannerList;
        // Without pictures, the banner row is left unbound and has no click listener.
        if (bannerPicBeen == null || bannerPicBeen.size() == 0)
            return;
        Banner mBanner = helper.getView(R.id.banner);
        // Fixed to the screen width and the 2/5 height, using LinearLayout.LayoutParams for its
        // parent.
        mBanner.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, BannerHeight));
        mBanner.setImageLoader(new GlideImageLoader());
        List<String> mDatas = new ArrayList<>();
        for (int i = 0; i < bannerPicBeen.size(); i++) {
            mDatas.add(bannerPicBeen.get(i).picUrl);
        }
        mBanner.setImages(mDatas);
        mBanner.setDelayTime(6000);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mVerbalTrickItemListener != null) {
                    // mDatas was built in bannerPicBeen order, so the bean at the tapped position
                    // is the one whose picture was shown.
                    mVerbalTrickItemListener.onBannerChildClick(position, bannerPicBeen.get(position));
                }
            }
        });
    }

    /**
     * The three inner adapters are non-static so they can reach mActivity for Glide, and each is
     * rebuilt on every bind of its parent row.
     */
    public class LoveTypeAdapter extends BaseQuickAdapter<VerbalTrickItemBean.LoveType, BaseViewHolder> {
        public LoveTypeAdapter(List<VerbalTrickItemBean.LoveType> data) {
            super(R.layout.adapter_grid_pictext_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickItemBean.LoveType item) {
            helper.setText(R.id.tv_verbal_trick_child, item.name);
            Glide.with(mActivity).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
            // lt_huashu is the tile's clickable view, and its child click reaches the handler in
            // bindLoveTypes.
            helper.addOnClickListener(R.id.lt_huashu);
        }
    }

    public class ExcellenceAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
        public ExcellenceAdapter(List<VideoItemBean> data) {
            super(R.layout.video_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoItemBean item) {
            helper.setText(R.id.tv_title, item.title);
            Glide.with(mActivity).load(item.picUrl).into((ImageView) helper.getView(R.id.img_picture));
            // Tagging the bean lets the outer handler act on this video without the strip's
            // position.
            helper.setTag(R.id.video_item, item);
            helper.addOnClickListener(R.id.video_item);
        }
    }

    public class VoiceAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public VoiceAdapter(List<FMItemBean> data) {
            super(R.layout.adapter_voice_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            helper.setText(R.id.tv_title, item.title);
            Glide.with(mActivity).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            // Only the FM id is tagged, and the handler reads it from lt_voice_item.
            helper.setTag(R.id.lt_voice_item, item.id);
            helper.addOnClickListener(R.id.lt_voice_item);
        }
    }
}
