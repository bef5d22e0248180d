/*
 * Binds a mixed home-feed list of HomeItemBean rows, choosing the layout by each item's type: a
 * top carousel, section titles, single list rows, three-picture and single large-picture grids,
 * and question-time rows. The constructor registers layouts and computes all picture sizes once
 * from the screen width. convert then switches on the view type and fills the recycled holder,
 * handing the carousel to bindTopBanner. Row ids, links and VIP flags are stored as view tags on
 * the areas registered for child clicks. A question icon counter is shared across all binds.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class ArticleTeachCoursesAdapter extends BaseMultiItemQuickAdapter<HomeItemBean,BaseViewHolder> {
    private Context mContext;
    private int BannerHeight;
    private int LeftImgHeight;
    private int LargeImgHeight;
    private int screenWidth;
    private RequestOptions options;
    /**
     * Counts question-time binds to cycle through the five bgDrawable icons. It lives in the
     * adapter, not in the item, so the icon a row gets depends on the order rows are bound, and
     * rebinding after a scroll advances it.
     */
    private int QuestionPosition=0;
    private int bgDrawable[]={R.drawable.icon_bachelordom_home,R.drawable.icon_courtship_home,
    R.drawable.icon_love_home,R.drawable.icon_lose_love_home,R.drawable.icon_after_marriage_home};
    public ArticleTeachCoursesAdapter(Context context, List<HomeItemBean> data) {
        super(data);
        this.mContext=context;
        addItemType(HomeItemBean.BANNER,R.layout.image_item);//轮播图
        addItemType(HomeItemBean.LIST_ITEM,R.layout.home_list_item);//列表项
        addItemType(HomeItemBean.TITLE_ITEM,R.layout.home_sort_title);//分类标题
        addItemType(HomeItemBean.QUESTION_TIME_ITEM,R.layout.adapter_question_time);//约会情感提问
        // Gives every feed picture 20 px rounded corners and a transparent placeholder, so a
        // recycled view shows nothing rather than the previous row's picture while loading.
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // The carousel height keeps a 4.7:1 ratio to the width left after 24 dp of side space;
        // e.g. a 1080 px wide screen at density 3 gives (1080 − 72) / 4.7 = 214 px after
        // truncation.
        BannerHeight=(int)((screenWidth-(DensityUtil.dip2px(context,24)))/4.7);
        // Multiplying before dividing keeps integer precision: 1080 * 8 / 9 = 960 px, the height
        // of the left three-grid picture, which is half the screen wide.
        LeftImgHeight=screenWidth*8/9;
        // A 16:9 height for the full-width large picture: 1080 * 9 / 16 = 607 px.
        LargeImgHeight=screenWidth*9/16;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()){
            case HomeItemBean.BANNER:
                //头部轮播图
                //使用占位图
                LinearLayout.LayoutParams mLayoutParamsPlaceH= (LinearLayout
                        .LayoutParams)helper.getView(R.id.img_placeholder).getLayoutParams();
                // The placeholder takes the carousel's height, so the row does not change size
                // when bindTopBanner swaps in the real carousel.
                mLayoutParamsPlaceH.height=BannerHeight;//根据实际图片显示比例

                helper.getView(R.id.img_placeholder).setLayoutParams(mLayoutParamsPlaceH);
                helper.setImageResource(R.id.img_placeholder,R.drawable.bg_placeholder_pic);
                helper.addOnClickListener(R.id.img_placeholder);
                bindTopBanner(helper,item);
                break;
            case HomeItemBean.TITLE_ITEM:
                //分类标题
                if(item.titleItemBean.titleName.equals("精选文章")){
                    helper.setImageResource(R.id.img_title,R.drawable.icon_choiceness_article);
                }else if(item.titleItemBean.titleName.equals("聊天案例")){
                    helper.setImageResource(R.id.img_title,R.drawable.icon_case_teaching);
                }
                    helper.setTag(R.id.rlt_title,item.titleItemBean.titleName);
                break;
            case HomeItemBean.LIST_ITEM:
                //列表横向展示
                if(null!=item.listItemBean){
                    helper.setText(R.id.tv_title_message,item.listItemBean.title);
                    helper.setText(R.id.tv_label,item.listItemBean.type);
                    helper.setText(R.id.tv_like,item.listItemBean.like+"");
                    // An empty or null URL skips loading and clears the picture a recycled row
                    // still shows.
                    if(!TextUtils.isEmpty(item.listItemBean.picUrl)){
                        Glide.with(mContext).load(item.listItemBean.picUrl).apply(options).into((ImageView)helper.getView(R.id.img_picture));
                    }else{
                        Glide.with(mContext).clear((ImageView)helper.getView(R.id.img_picture));
                    }
                    // Only a likeStatus of 1 counts as liked; any other value, including 0, shows
                    // the normal icon.
                    if(item.listItemBean.likeStatus==1){
                        helper.setImageResource(R.id.img_like,R.drawable.icon_like_red);
                    }else{
                        helper.setImageResource(R.id.img_like,R.drawable.icon_goods_normal);
                    }
                    //跳转标签
                    helper.setTag(R.id.rlt_list_item,item.listItemBean.id);
                    // A second tag under the showVip key keeps the VIP flag beside the id on the
                    // same view.
                    helper.setTag(R.id.rlt_list_item,R.id.showVip,item.listItemBean.showVip);
                    //指定收藏标签
                    helper.addOnClickListener(R.id.lt_like);
                }
                break;
            case HomeItemBean.GRID_THREE_ITEM:
                //三个一行的图片列表内容
               if(item.gridItemBean.gridItemBeans.size()>0){
                    helper.setVisible(R.id.rlt_left,true);
                    HomeListItemBean homeListItemBeanLeft=item.gridItemBean.gridItemBeans.get(0);
                    //使用占位图

                    RelativeLayout.LayoutParams mLayoutParams=new RelativeLayout.LayoutParams(screenWidth/2,LeftImgHeight);
                    helper.getView(R.id.img_left_picture).setLayoutParams(mLayoutParams);
                    Glide.with(mContext).load(homeListItemBeanLeft.picUrl).apply(options).into((ImageView)helper.getView(R.id.img_left_picture));
                    helper.setText(R.id.tv_left_goods,homeListItemBeanLeft.like+"");
                    helper.setText(R.id.tv_grid_item_left_title,homeListItemBeanLeft.title);
                    helper.setText(R.id.tv_left_label,homeListItemBeanLeft.type);
                    //点击条转
                    helper.addOnClickListener(R.id.rlt_left);
                    // Grid cells are tagged with the video link rather than an id, unlike list
                    // rows.
                    helper.setTag(R.id.rlt_left,homeListItemBeanLeft.videoLink);
                    helper.setTag(R.id.rlt_left,R.id.showVip,homeListItemBeanLeft.showVip);
                    if(homeListItemBeanLeft.likeStatus==1){
                        helper.setBackgroundRes(R.id.img_left_goods,R.drawable.icon_like_red);
                    }else{
                        helper.setBackgroundRes(R.id.img_left_goods,R.drawable.icon_goods_normal);
                    }
                    //点击收藏
                    helper.addOnClickListener(R.id.rlt_left_goods);
               }

                helper.setVisible(R.id.rlt_right_top,true);
                HomeListItemBean homeListItemBeanRightTop=item.gridItemBean.gridItemBeans.get(1);
                Glide.with(mContext).load(homeListItemBeanRightTop.picUrl).apply(options).into((ImageView)helper.getView(R.id.img_right_top_picture));
                helper.setText(R.id.tv_right_top_goods,homeListItemBeanRightTop.like+"");
                helper.setText(R.id.tv_grid_item_right_top_title,homeListItemBeanRightTop.title);
                helper.setText(R.id.tv_right_top_label,homeListItemBeanRightTop.type);
                helper.addOnClickListener(R.id.rlt_right_top);
                helper.setTag(R.id.rlt_right_top,homeListItemBeanRightTop.videoLink);
                helper.setTag(R.id.rlt_right_top,R.id.showVip,homeListItemBeanRightTop.showVip);
                if(homeListItemBeanRightTop.likeStatus==1){
                    helper.setBackgroundRes(R.id.img_right_top_goods,R.drawable.icon_like_red);
                }else{
                    helper.setBackgroundRes(R.id.img_right_top_goods,R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_top_goods);


                helper.setVisible(R.id.rlt_right_bottom,true);
                HomeListItemBean homeListItemBeanRightBottom=item.gridItemBean.gridItemBeans.get(2);
                Glide.with(mContext).load(homeListItemBeanRightBottom.picUrl).apply(options).into((ImageView)helper.getView(R.id.img_right_bottom_picture));
                helper.setText(R.id.tv_right_bottom_goods,homeListItemBeanRightBottom.like+"");
                helper.setText(R.id.tv_grid_item_right_bottom_title,homeListItemBeanRightBottom.title);
                helper.setText(R.id.tv_right_bottom_label,homeListItemBeanRightBottom.type);
                helper.addOnClickListener(R.id.rlt_right_bottom);
                helper.setTag(R.id.rlt_right_bottom,homeListItemBeanRightBottom.videoLink);
                helper.setTag(R.id.rlt_right_bottom,R.id.showVip,homeListItemBeanRightBottom.showVip);
                if(homeListItemBeanRightBottom.likeStatus==1){
                    helper.setBackgroundRes(R.id.img_right_bottom_goods,R.drawable.icon_like_red);
                }else{
                    helper.setBackgroundRes(R.id.img_right_bottom_goods,R.drawable.icon_goods_normal);
                }
                helper.addOnClickListener(R.id.rlt_right_bottom_goods);
                break;
            case HomeItemBean.GRID_LARGE_ITEM:
                //一行一列的item条目展示
                HomeListItemBean homeListItemBeanLarge=item.gridItemBean.gridItemBeans.get(0);
                helper.setText(R.id.tv_grid_item_title,homeListItemBeanLarge.title);
                helper.setText(R.id.tv_label,homeListItemBeanLarge.type);
                helper.setText(R.id.tv_goods,homeListItemBeanLarge.like+"");
                if(homeListItemBeanLarge.likeStatus==1){
                    helper.setBackgroundRes(R.id.img_goods,R.drawable.icon_like_red);
                }else{
                    helper.setBackgroundRes(R.id.img_goods,R.drawable.icon_goods_normal);
                }
                // Full screen width and the 16:9 height from the constructor.
                RelativeLayout.LayoutParams mLayoutParams=new RelativeLayout.LayoutParams(screenWidth,LargeImgHeight);
                helper.getView(R.id.img_large_picture).setLayoutParams(mLayoutParams);
                //使用占位图
                Glide.with(mContext).load(homeListItemBeanLarge.picUrl).apply(options).into((ImageView)helper.getView(R.id.img_large_picture));
                helper.setTag(R.id.rlt_grid_large,homeListItemBeanLarge.videoLink);
                helper.setTag(R.id.rlt_grid_large,R.id.showVip,homeListItemBeanLarge.showVip);
                //开始收藏
                helper.addOnClickListener(R.id.rlt_like);
                break;
            case HomeItemBean.QUESTION_TIME_ITEM:
                //提问时间模块
                if(QuestionPosition>=5){
                    QuestionPosition=0;
                }

                // Hides the divider under the last item of the whole list only. setGone with false
                // makes the divider GONE, and true makes it VISIBLE again for a recycled holder.
                if(helper.getAdapterPosition()==getData().size()-1){
                    helper.setGone(R.id.view_buttom_line,false);
                }else{
                    helper.setGone(R.id.view_buttom_line,true);
                }
                helper.setImageResource(R.id.img_question_time,bgDrawable[QuestionPosition]);
                QuestionPosition++;
                helper.setText(R.id.tv_time,item.questionTimeBean.title);
                helper.setText(R.id.tv_time_explain,item.questionTimeBean.remark);
                break;
        }
    }

    //顶部轮播图
    private void bindTopBanner(BaseViewHolder helper, HomeItemBean item) {
        List<BannerPicBean> banners=item.bannerList;
        // With no pictures the method returns early, and the placeholder set up in convert stays
        // visible.
        if(banners==null||banners.size()==0){
            return;
        }
        // With pictures the carousel takes the placeholder's place.
        helper.setGone(R.id.img_placeholder,false);
        helper.setGone(R.id.banner,true);
        Banner banner = helper.getView(R.id.banner);
        // Sized to the full screen width at BannerHeight, the same height given to the
        // placeholder.
        LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(screenWidth,BannerHeight);
        banner.setLayoutParams(mLayoutParams);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> strings=new ArrayList<>();
        // Only each picture's URL is passed on; the image loader set above turns them into
        // pictures.
        for (int i=0;i<banners.size();i++){
            strings.add(banners.get(i).picUrl);
        }
        banner.setImages(strings);
        //设置轮播时长
        banner.setDelayTime(6000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // The click handler is empty, so a tap on a slide has no effect here.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }
}
