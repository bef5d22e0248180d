/*
 * Shows one video course: a header with cover, title and prices that fades out as the app bar
 * collapses, above three tabs for an intro page, the catalog and comments. onBindView reads the
 * course id and title from the arguments and wires up the views. onLazyInitView shows a loader
 * and, 400 ms later, posts curriculum/info. On success refreshLayout rebuilds the three child
 * fragments and sets purchase state, prices and the first video. Buying goes through PayFragment
 * with request code 100, and a result of 200 reloads the detail. Picking the comment tab swaps the
 * buy button for an input that posts to curriculum/comment.
 */
package com.velvavan.app.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.ui.loader.RainbowLaoder;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.PracticePageAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.ClassifyBean;
import com.velvavan.app.model.CousersDeatilListBean;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.video.PLVideoViewNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程详情
 */
public class VideoCourseDetailFragment extends RainBowDelagate implements View.OnClickListener {
    /**
     * Read from the arguments and sent as the id to the detail and comment requests and to
     * PayFragment.
     */
    private String couserId;
    /**
     * The order must match the order fragments are added in refreshLayout, and the tab listener
     * compares against the third title by text, so renaming it changes which tab shows the comment
     * bar.
     */
    private String[] titles = {"图文简介", "课程目录", "课程评价"};
    /**
     * Cleared and refilled on every successful detail load.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ClassifyBean> tabTitles = new ArrayList<>();
    private CouserReplyFragment couserReplyFragment;//评论fragment
    private LinearLayout rltTop;
    private ImageView imgCourse;
    private TextView tvVideoTitle;
    private TextView tvPrice;
    private TabLayout tabs;
    private ViewPager viewpager;
    //购买
    private RelativeLayout rlt_buy;
    private Button bt_buy;
    /**
     * 300dp in pixels; the scroll distance over which the header fades from opaque to transparent.
     */
    private int distance;
    private AppBarLayout appbarLayout;
    /**
     * Stays empty until a detail response with at least one catalog entry arrives.
     */
    private String firstVideoId = "";//第一个视频链接
    /**
     * Starts at -1, so tapping the cover before the detail loads shows the members-only toast.
     */
    private int isBuy = -1;//是否购买  1已购买
    private LinearLayout lt_submit_comment;
    /**
     * Set only when the course is not bought, so it is null before loading or for a bought course.
     */
    private String coursePrice;// 课程价格
    private String courseTitle;
    private EditText et_comment;
    private TextView tv_comment_submit;
    private TextView tv_old_price;

    public static VideoCourseDetailFragment newInstance(String courseTitle,String couserId) {
        Bundle bundle = new Bundle();
        bundle.putString("couserId", couserId);
        bundle.putString("courseTitle", courseTitle);
        VideoCourseDetailFragment fragment = new VideoCourseDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_video_course_detail;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        assignViews(rootView);
        // getArguments is non-null when created through newInstance, which always sets a bundle.
        couserId = getArguments().getString("couserId");
        courseTitle = getArguments().getString("courseTitle");
        setTopbar(rootView,courseTitle);

        distance = DensityUtil.dip2px(_mActivity, 300);//300dp的高度
        //顶部布局随滚动渐隐
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: with distance 900px (300dp at 3x density), an offset of -450 gives
                // alpha 0.5 and -900 gives 0.
                float alpha = 1 - (float) Math.abs(verticalOffset) / distance;
                rltTop.setAlpha(alpha);
            }
        });
        // Wraps each fixed title in a ClassifyBean so PracticePageAdapter can label the pages.
        for (int i = 0; i < titles.length; i++) {
            ClassifyBean bean = new ClassifyBean();
            bean.value = titles[i];
            tabTitles.add(bean);
        }
        tv_comment_submit.setOnClickListener(this);
        bt_buy.setOnClickListener(this);
        imgCourse.setOnClickListener(this);
        //监听课程评价
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the comment tab shows the input bar and hides the buy button; every other
                // tab restores the button.
                if(tab.getText().toString().trim().equals("课程评价")){
                    lt_submit_comment.setVisibility(View.VISIBLE);
                    bt_buy.setVisibility(View.GONE);
                }else {
                    lt_submit_comment.setVisibility(View.GONE);
                    bt_buy.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //延迟请求课程详情
        RainbowLaoder.showLoading(_mActivity);
        // Delays the first request by 400 ms after lazy init; the loader shown just before stays
        // up until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCouserDetail();
            }
        }, 400);
    }

    private void assignViews(View rootView) {
        appbarLayout = rootView.findViewById(R.id.appbarLayout);
        rltTop = rootView.findViewById(R.id.rlt_top);
        imgCourse = rootView.findViewById(R.id.img_course);
        tvVideoTitle = rootView.findViewById(R.id.tv_video_title);
        tvPrice = rootView.findViewById(R.id.tv_price);
        tabs = rootView.findViewById(R.id.tabs);
        viewpager = rootView.findViewById(R.id.viewpager);
        rlt_buy = rootView.findViewById(R.id.rlt_buy);
        bt_buy = rootView.findViewById(R.id.bt_buy);
        lt_submit_comment = rootView.findViewById(R.id.lt_submit_comment);
        et_comment = rootView.findViewById(R.id.et_comment);
        tv_comment_submit = rootView.findViewById(R.id.tv_comment_submit);
        tv_old_price = rootView.findViewById(R.id.tv_old_price);
    }

    /**
     * 获取课程详情
     */
    private void getCouserDetail() {
        // An empty token still requests the detail.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("curriculum/info")
                .setParams("token", token)
                .setParams("id", couserId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersDeatilListBean couserDetailBean = new GSONUtil<CousersDeatilListBean>().JsonStrToObject(response, CousersDeatilListBean.class);
                        // Code 200 rebuilds the page, another code shows the server message, and
                        // an unparsable body does nothing.
                        if (couserDetailBean != null && couserDetailBean.code == 200) {
                            refreshLayout(couserDetailBean);
                        } else if (couserDetailBean != null) {
                            ToastUtil.showShort(_mActivity, couserDetailBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_buy://购买该课程
                // Passes the course id, discounted price, title and the constant 2; request code
                // 100 is matched in onFragmentResult.
                startForResult(PayFragment.newInstance(couserId,coursePrice, courseTitle,2),100);
                break;
            case R.id.img_course://视频封面
                // Only buyStatus 1 from the last detail load lets the cover play the first catalog
                // video.
                if(isBuy == 1){//已购买
                    PLVideoViewNewActivity.Launch(_mActivity,firstVideoId,false);
                }else {
                    ToastUtil.showShort(_mActivity,R.string.is_member_can_watch_vedio);
                }
                break;
            case R.id.tv_comment_submit://提交评价
                String contentComment = et_comment.getText().toString().trim();
                if(!TextUtils.isEmpty(contentComment)){
                    submitComment(contentComment);
                }else {
                    ToastUtil.showShort(_mActivity,"请输入评价内容");
                }
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void refreshLayout(CousersDeatilListBean couserDetailBean) {
        fragments.clear();
        //新建图文简介fragment
        fragments.add(CouserIntroductionFragment.newInstance(CST_APPINFO.COURSE_DETAIL_URL + couserId));
        // Copied before the catalog fragment is created, since that fragment receives it as an
        // argument.
        isBuy = couserDetailBean.data.buyStatus;
        if(couserDetailBean.data.buyStatus == 1){//已购买
            rlt_buy.setVisibility(View.GONE);
        }else {//未购买
            rlt_buy.setVisibility(View.VISIBLE);
            // The discounted price is shown and kept for payment only while the course is
            // unbought.
            coursePrice = couserDetailBean.data.discountPrice;
            tvPrice.setText(coursePrice);
        }
        // The old price is always shown with a yen sign, whether bought or not.
        tv_old_price.setText("￥" + couserDetailBean.data.oldPrice);
        // The strike-through is added to the paint's flags, keeping anti-aliasing.
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tvVideoTitle.setText(couserDetailBean.data.title);
        Glide.with(_mActivity).load(couserDetailBean.data.bannerUrl).into(imgCourse);
        // The first catalog entry, if any, is what the cover tap plays.
        if (!couserDetailBean.data.catalogs.isEmpty()) {
            firstVideoId = couserDetailBean.data.catalogs.get(0).videoLink;
        }
        // The catalog fragment gets the full catalog list together with the purchase state.
        fragments.add(CouserCateFragment.newInstance(couserDetailBean.data.catalogs,isBuy));
        couserReplyFragment = CouserReplyFragment.newInstance(couserDetailBean.data.id,couserDetailBean.data.comments);
        fragments.add(couserReplyFragment);
        // A new adapter over the rebuilt list replaces the previous pages on every load.
        viewpager.setAdapter(new PracticePageAdapter(getChildFragmentManager(), fragments, tabTitles));
        // Recreates the tabs from the adapter's titles, so the fixed titles appear in the same
        // order as the pages.
        tabs.setupWithViewPager(viewpager);
    }

    /**
     * 提交课程评价
     */
    private void submitComment(String contentComment) {
        // Without a token only a toast is shown and nothing is sent.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if(!TextUtils.isEmpty(token)){//已登录过
            HttpRestClient.builder()
                    .setUrl("curriculum/comment")
                    .setParams("token", token)
                    .setParams("id", couserId)
                    .setParams("content",contentComment)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                            if (baseBean != null && baseBean.code == 200) {
                                // The input is cleared only on code 200; the comment is not added
                                // to the list, and the toast says it appears after review.
                                et_comment.setText("");
                                ToastUtil.showShort(_mActivity, "评价成功,后台人员审核后显示");
                            } else if (baseBean != null) {
                                ToastUtil.showShort(_mActivity, baseBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        }else {//未登录
            ToastUtil.showShort(_mActivity,"登录后评价");
        }

    }
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //刷新页面
        if(requestCode ==100 && resultCode==200){
            getCouserDetail();
        }
    }

}
