/*
 * Builds a home screen as one vertical RecyclerView whose rows are VerbalTrickItemBean entries,
 * each tagged with a ViewType number. onBindView wires the list and its click handlers, then posts
 * to index/info. The success callback caches the reply, saves a few values to preferences and
 * appends rows in a fixed order: banner, option grid, up to two recommended items, a picture row,
 * an article section and a video section. It then refreshes the adapter. Separately, getAuth reads
 * two flags from rights/words/switch and may load the first rights entry, and a fragment result of
 * 400/200 repeats that check.
 */
package com.velvavan.app.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.MainFiveActivity;
import com.velvavan.app.R;
import com.velvavan.app.adapter.VerbalTrickAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.ClassifyBean;
import com.velvavan.app.model.FMItemBean;
import com.velvavan.app.model.HomeListItemBean;
import com.velvavan.app.model.HomePageBean;
import com.velvavan.app.model.HomeTitleItemBean;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.model.QuestionTimeBean;
import com.velvavan.app.model.StartBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.model.VideoItemBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.video.MP3PlayFragment;
import com.velvavan.app.video.PLVideoViewNewActivity;
import com.velvavan.app.widget.UpdateVersionDownload;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

public class IndexTang9Fragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private VerbalTrickAdapter verbalTrickAdapter;
    /**
     * Backing list of home rows, in display order; onBindView passes it to the adapter, and the
     * getIndexData add methods append to it before notifyDataSetChanged.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<VerbalTrickItemBean>();
    private VerbalTrickItemBean verbalTrickItemBean8;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<ClassifyBean> mTabClassify = new ArrayList<ClassifyBean>();
    /**
     * Stays "0" until getAuth gets a data object; with both flags at their defaults the rights
     * list is not fetched.
     */
    private String mSwitch = "0";
    private String mWords = "0";
    private MemberListBean mVerbalTrickBean;
    private HomePageBean mHomePageBean;
    private int starNum = 1;
    private String[] questionTimeTable = {"聊天搭讪  社交撩妹  暗恋", "套路  表白  约会", "相处技巧  吵架  出轨",
            "分手挽回  走出失恋  自我提升", "读懂女性  思考总结  挽回婚姻"};
    private StartBean starBean;
    /**
     * Static, so every instance shares it; onItemChildClick navigates only while it is true, and
     * it starts as true.
     */
    public static boolean isActivate = true;
    private SwipeRefreshLayout verbal_refresh;
    private boolean isAddStar = true;
    private String[] hotSearchTable = {"开场白  幽默调侃  表情  冷读  表白  价值聊天  牵手接吻  恋爱邀约"};

    /**
     * The Bundle is empty; nothing in this class reads arguments back.
     */
    public static IndexTang9Fragment newInstance() {
        Bundle args = new Bundle();
        IndexTang9Fragment fragment = new IndexTang9Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_five_index;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The list and its adapter are set up before getIndexData runs, so its success callback
        // can append to verbalTrickItemBeans and call notifyDataSetChanged on an adapter that
        // already exists.
        setTopbar(rootView, "");
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        mRecyclerView.setAdapter(verbalTrickAdapter);
        getIndexData();
        // Handles taps on child views inside rows, routing by view id; some cases read data the
        // row stored in the view's tag.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_verbalzz_trick://初级绝技
                        _mActivity.start(ArticlePaperListFragment.newInstance("113", ArticlePaperListFragment.JUEJI, "初级绝技"));
                        break;
                    case R.id.lt_love_school://高级绝技
                        _mActivity.start(ArticlePaperListFragment.newInstance("111", ArticlePaperListFragment.JUEJI, "高级绝技"));
                        break;
                    case R.id.tv_more_jueji://精选绝技
                        _mActivity.start(ArticlePaperListFragment.newInstance("112", ArticlePaperListFragment.JUEJI, "精选绝技"));
                        break;
                    case R.id.lt_love_routine://表白工具
                        // The fragment is kept in a local so setisHasShare can be called on the
                        // same instance after it has been started.
                        WebViewFragment fragment = WebViewFragment.newInstance("", CST_APPINFO.LOVE_TOOLS_BASE_URL + "api/confession/detailPage2", "表白工具", 1);
                        _mActivity.start(fragment);
                        fragment.setisHasShare(true);//表白工具要分享
                        break;
                    case R.id.lt_voice_item:
                        // The tag must hold a String, or the cast throws; that string is passed
                        // unchanged to MP3PlayFragment.
                        String type = (String) view.getTag();
                        _mActivity.start(MP3PlayFragment.newInstance(type));
                        break;
                    case R.id.img_star:
                        _mActivity.start(CoursesFragment.newInstance());
                        break;
                    case R.id.lt_option_head://聊天
                        // The five option cases differ only in the fixed id string and title
                        // handed to VerbalTrickListFragment.
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35575908429921" , "聊天"));
                        break;
                    case R.id.lt_option_emoji://升级
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35597156761678" , "升级"));
                        break;
                    case R.id.lt_option_circle://开场
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35574579814515" , "开场"));
                        break;
                    case R.id.lt_option_date://约会
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35597195542603" , "约会"));
                        break;
                    case R.id.lt_option_help://邀约
                        _mActivity.start(VerbalTrickListFragment.newInstance(null, "35612381110369" , "邀约"));
                        break;
                    case R.id.lt_book:
                        WebViewFragment fragment2 = WebViewFragment.newInstance("", CST_APPINFO.BASE_URL + "api/confession/detailPage", "表白套路", 1);
                        _mActivity.start(fragment2);
                        fragment2.setisHasShare(true);//表白套路要分享
                        break;
                    case R.id.img_option_look:
                        _mActivity.start(EmojiPicFragment.newInstance());
                        break;
                    case R.id.img_option_ask:
                        _mActivity.start(MyQuestionFragment.newInstance());
                        break;
                    case R.id.img_option_listener:
                        _mActivity.start(HandBookFragment.newInstance());
                        break;
                    case R.id.img_option_study://情感文章
                        _mActivity.start(ArticleHomeFragment.newInstance());
                        break;
                    case R.id.img_option_miji:
                        _mActivity.start(HandBookFragment.newInstance());
                        break;
                    case R.id.img_option_show://微信朋友圈
                        _mActivity.start(WxCirclePicFragment.newInstance());
                        break;
                    case R.id.rlt_title:
                        // Compares against section titles: "情感小课堂" is the title addVideo gives its
                        // header, and "恋爱文章" the one addArticle gives its header. Any other title
                        // reaches the break and does nothing, so return and break have the same
                        // effect here.
                        String title = (String) view.getTag();
                        if (title.equals("情感小课堂")) {
                            _mActivity.start(VideoTeachFragment.newInstance());
                            return;
                        }
                        if (title.equals("严选FM")) {
                            _mActivity.start(FMVoiceListFragment.newInstance("严选FM", 1, ""));
                            return;
                        }
                        if (title.equals("恋爱文章")) {
                            _mActivity.start(ArticleHomeFragment.newInstance());
                            return;
                        }
                        break;
                    case R.id.search_contain:
                        //话术排行榜点击
                        _mActivity.start(VerbalTrickRankingList.newInstance());
                        break;
                    case R.id.video_item:
                        // The tag must be a HomeListItemBean; its video link and showVip value go
                        // to the member check, with false as the last argument.
                        HomeListItemBean newData = (HomeListItemBean) view.getTag();
                        CommonUtils.isMemberCanWatchVideo(_mActivity, newData.videoLink, newData.showVip, false);
                        break;
                }
            }
        });
        // Handles taps on whole rows. The row view's id picks the case, not the position, and
        // position is used only to look up the question-time row.
        verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_question_time://知识进阶课程
                        // Reads the bean for the tapped position from the list; the row must carry
                        // a non-null questionTimeBean, or reading its id throws.
                        QuestionTimeBean questionTimeBean = verbalTrickItemBeans.get(position).questionTimeBean;
                        _mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id, questionTimeBean.title));
                        break;
                    case R.id.rlt_practice_item:
                    case R.id.rlt_list_item:
                        // Reads two tags. The default tag is the article id as a String, appended
                        // to ARTICLE_URL. The tag under R.id.showVip is unboxed to int, so it must
                        // be a non-null Integer.
                        String newTag = (String) view.getTag();
                        int showVip = (int) view.getTag(R.id.showVip);
                        CommonUtils.isMemberCanWatch(_mActivity, newTag, CST_APPINFO.ARTICLE_URL + newTag, "内容详情", 2, showVip);
                        break;
                    case R.id.lt_get_gift:
                        //领取礼包
                        _mActivity.start(HandBookFragment.newInstance());
                        break;
                    case R.id.video_item:
                        // Same member check as the child video_item case, but here the tag holds a
                        // VideoItemBean.
                        VideoItemBean video = (VideoItemBean) view.getTag();
                        CommonUtils.isMemberCanWatchVideo(_mActivity, video.videoLink, video.showVip, false);
                        break;
                }
            }
        });
        // Runs after the home request has been started. The float icon is built only when the
        // SWITCH_SUSPEND preference is true; it defaults to false when unset.
        getAuth();
        Boolean isSuspendSwitch_on = (Boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.SWITCH_SUSPEND, false);
        if (isSuspendSwitch_on) {
            FloatWindowInit();
        }
    }

    private void FloatWindowInit(){//浮窗图标
        // Builds the floating icon only when FloatWindow.get() returns null, so an icon built
        // earlier is not rebuilt.
        if (FloatWindow.get() == null) {
            ImageView image_suspend = new ImageView(getActivity());
            image_suspend.setImageResource(R.mipmap.icon_launcher);

            // Built on the Application rather than the activity, so the icon is not bound to this
            // fragment's activity.
            FloatWindow.with(RainBow.getApplication())
                    .setDesktopShow(true)
                    .setView(image_suspend)
                    .setMoveType(3)
                    .setMoveStyle(500, new AccelerateInterpolator())
                    .build();
            image_suspend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon outlives this fragment's activity, so the intent is built on the
                    // Application, which is always there.
                    Intent intent = new Intent(RainBow.getApplication(), MainFiveActivity.class);
                    // With SINGLE_TOP, an instance of MainFiveActivity already on top receives the
                    // intent instead of a new one being created; NEW_TASK lets the Application
                    // start it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 and flags 0. The same intent is reused in the fallback below.
                    PendingIntent pendingIntent = PendingIntent.getActivity(RainBow.getApplication(), 0, intent, 0);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // If the PendingIntent has been cancelled, the activity is started
                        // directly with the same intent, so the tap still opens MainFiveActivity.
                        RainBow.getApplication().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Posts the app version name, the stored token (empty string when none), equipmentType 2 and
     * the banner version number. It fills the list only when the reply parses and has code 200.
     */
    private void getIndexData() {
        final String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder().setUrl("index/info")
                .setParams("version",DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token", token)
                .setParams("equipmentType", 2)
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw reply is cached under HOMEDATA before parsing, so it is stored
                        // even when the code is not 200 or parsing fails.
                        SharePreferenceUtils.put(getActivity(),CST_APPINFO.HOMEDATA,response);
                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        // Any other code, or a reply that does not parse, leaves the list
                        // unchanged and the adapter is not notified.
                        if (mHomePageBean!= null && mHomePageBean.code == 200){
                            SharePreferenceUtils.put(_mActivity, CST_APPINFO.PAY_SUCCESS_MSG,mHomePageBean.data.paySuccessMessage);
                            if (mHomePageBean.data.linkInfo != null){
                                // The WECHAT preference is written only when both linkInfo and
                                // linkWechat are present; otherwise the earlier stored value
                                // stays.
                                if (mHomePageBean.data.linkInfo.linkWechat != null){
                                    SharePreferenceUtils.put(_mActivity,CST_APPINFO.WECHAT,mHomePageBean.data.linkInfo.linkWechat);
                                }
                            }
                            VerbalTrickItemBean item = new VerbalTrickItemBean();
                            item.ViewType = 12;
                            // The call order fixes the row order. For example, with 3 banners, 4
                            // excellences, 7 articles and some videos, the list gains banner,
                            // option, 2 recommended rows, picture, article header, 5 article rows,
                            // video header and video grid: 13 rows.
                            addBannerArea();
                            addOptionArea();
                            addRecomendArticle();
                            addPic();
                            addArticle();
                            addVideo();
                            if (mHomePageBean.data.version != null){
                                // The update check runs only when the reply has a version object;
                                // false is passed as the second argument.
                                UpdateVersionDownload.CheckVersion(_mActivity,false,mHomePageBean.data.version);
                            }
                            verbalTrickAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On failure the list keeps its current rows; the server message is logged
                        // and shown as a toast.
                        Log.e("index_response", msg);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Adds nothing when homeVideos is null or empty. Otherwise it adds a header row (ViewType 8)
     * titled "情感小课堂", which the rlt_title click maps to VideoTeachFragment, and one ViewType 7 row
     * holding the whole list.
     */
    private void addVideo(){
        List<FMItemBean> homeVideos = mHomePageBean.data.homeVideos;
        if (homeVideos != null && homeVideos.size() > 0){
            VerbalTrickItemBean title = new VerbalTrickItemBean();
            title.ViewType = 8;
            HomeTitleItemBean titleItemBean = new HomeTitleItemBean();
            titleItemBean.titleName = "情感小课堂";
            title.titleItemBean = titleItemBean;
            verbalTrickItemBeans.add(title);

            VerbalTrickItemBean item = new VerbalTrickItemBean();
            item.ViewType = 7;
            item.fmItemBeans = homeVideos;
            verbalTrickItemBeans.add(item);
        }
    }
    private void addSearchArea(){
        VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();

        verbalTrickItemBean.ViewType = 2;
        verbalTrickItemBeans.add(verbalTrickItemBean);
    }
    //轮播图
    private void addBannerArea(){
        // Only a null check is made, so an empty banners list still produces a ViewType 1 row.
        if (mHomePageBean.data.banners!= null){
            VerbalTrickItemBean bannerAreaBean = new VerbalTrickItemBean();
            bannerAreaBean.ViewType = 1;
            bannerAreaBean.bannerList = mHomePageBean.data.banners;
            verbalTrickItemBeans.add(bannerAreaBean);
        }
    }
    private void addPic(){//添加图片
        // Carries no data; the row is always added when the home reply succeeds.
        VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
        verbalTrickItemBean.ViewType = 14;
        verbalTrickItemBeans.add(verbalTrickItemBean);
    }
    private void addRecomendArticle(){//添加推荐
        List<VideoItemBean> recomendBeans = mHomePageBean.data.excellences;
        if (recomendBeans != null && recomendBeans.size() > 0){
            // Stops at index 2, so at most two rows are added. A null entry is skipped but still
            // uses up an index: with [null, a, b] only a is added.
            for (int i = 0;i < recomendBeans.size(); i++){
                if (i == 2){
                    break;
                }
                if (mHomePageBean.data.excellences.get(i) != null){
                    VerbalTrickItemBean item = new VerbalTrickItemBean();
                    item.ViewType = 21;
                    item.videoItemBean = mHomePageBean.data.excellences.get(i);
                    verbalTrickItemBeans.add(item);
                }
            }
        }
    }
    private void addOptionArea(){//添加主选项卡的布局
        // Always added, even when excellences or loveTypes are null. It carries the full
        // excellences list, while addRecomendArticle adds at most two of them as separate rows.
        VerbalTrickItemBean optionItem = new VerbalTrickItemBean();
        optionItem.ViewType = 4;
        optionItem.excellences = mHomePageBean.data.excellences;
        optionItem.loveTypes = mHomePageBean.data.loveTypes;
        verbalTrickItemBeans.add(optionItem);
    }
    private void addArticle(){//添加推荐文章
        List<VideoItemBean> articleExcellences = mHomePageBean.data.articleExcellences;
        // The header row is added whenever the list is non-empty, even if every entry is null. For
        // example, 7 articles give the header plus 5 ViewType 3 rows; the loop breaks at index 5.
        if (articleExcellences != null && articleExcellences.size() > 0){
            VerbalTrickItemBean title = new VerbalTrickItemBean();
            title.ViewType = 8;
            HomeTitleItemBean titleItemBean = new HomeTitleItemBean();
            titleItemBean.titleName = "恋爱文章";
            title.titleItemBean = titleItemBean;
            verbalTrickItemBeans.add(title);

            for (int i = 0;i < articleExcellences.size(); i++){
                if (i == 5){
                    break;
                }
                if (mHomePageBean.data.articleExcellences.get(i) != null){
                    VerbalTrickItemBean item = new VerbalTrickItemBean();
                    item.ViewType = 3;
                    item.videoItemBean = mHomePageBean.data.articleExcellences.get(i);
                    verbalTrickItemBeans.add(item);
                }
            }
        }
    }
    @Override
    public void onItemChildClick(View view, int position, String period, String title) {
        if (isActivate){
            _mActivity.start(VerbalTrickListFragment.newInstance(null, period , title));
        }
    }

    /**
     * Posts the stored token and the given code to word/check and reports the result only by
     * toast: "激活成功" on code 200, otherwise the message from the reply.
     */
    private void ActivateCode(final String code){
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        //绑定用户词库
        HttpRestClient.builder().setUrl("word/check")
                .setParams("token", token)
                .setParams("code", code)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200){
                            ToastUtil.showShort(_mActivity, "激活成功");
                        } else {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onBannerChildClick(int position, BannerPicBean bannerPicBean) {
        // The value field is used for types 0 to 2, while type 3 opens bannerPicBean.url instead.
        // Any other type does nothing.
        int type = bannerPicBean.type;
        String value = bannerPicBean.value;
        //0 表示文章 1表示视频 2表示课程 3表示外链
        if (type == 0){
            // The value serves both as the first argument and as the suffix of ARTICLE_URL; "文章详情"
            // is the title and 2 the last argument.
            _mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value , "文章详情",2));
        } else if (type == 1){
            // Video banners open an activity rather than a fragment, started from this fragment's
            // host activity.
            PLVideoViewNewActivity.Launch(this.getActivity(), value, false);
        } else if (type == 2){
            _mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
        } else if (type == 3){
            _mActivity.start(WebViewFragment.newInstance("", bannerPicBean.url, "", 1));
        }
    }

    /**
     * Reads the "words" and "switch" flags. The rights list is fetched only when words is "0" and
     * switch is "1". A response without a data object changes nothing; a data object without
     * either field throws inside the callback.
     */
    private void getAuth() {
        final String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // Shows a loading view on the activity while the request runs.
        HttpRestClient.builder().setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        // A reply without a data object, such as an error answer, changes nothing.
                        if (!(jsonObject.get("data") instanceof JsonObject)) {
                            return;
                        }
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        // The flags are read as strings and replace the defaults only once a data
                        // object has arrived.
                        mWords = data.get("words").getAsString();
                        mSwitch = data.get("switch").getAsString();
                        if (mWords.equals("0") && mSwitch.equals("1")) {//去获取权限
                            getVerbalTrickRights();
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Sends a GET with no token. On code 200 with a non-empty data list, only the first entry is
     * kept in mVerbalTrickBean. An empty list, another code or a reply that does not parse leaves
     * the previous value.
     */
    private void getVerbalTrickRights() {
        HttpRestClient.builder().setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null && memberListBean.code == 200) {
                            if (memberListBean.data != null && memberListBean.data.size() > 0) {
                                mVerbalTrickBean = memberListBean.data.get(0);
                            }
                        }
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 400 with result code 200 triggers a fresh getAuth; any other pair just
        // goes to the base class.
        if (requestCode == 400 && resultCode == 200) {
            getAuth();
        }
    }

}
