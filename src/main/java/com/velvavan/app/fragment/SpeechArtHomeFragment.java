/*
 * Builds the speech-art home screen: a vertical list filled from the "word" request, a banner
 * carousel, and two child fragments that are loaded once that request succeeds. The child
 * fragments are a horizontal category menu and a grid of subcategories. onBindView wires up the
 * views and the adapter, then starts three separate requests: page data, an activation check and a
 * search-rights lookup. The search-rights reply is stored in mWords and mSwitch and can start a
 * member-list fetch, which fills mVerbalTrickBean for the payment dialog. Taps on rows and banners
 * check isActivate and fall back to the activation-code dialog, while searches branch on the
 * stored token and VIP flag.
 */
package com.velvavan.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.HomeVerbalTrickAdapter;
import com.velvavan.app.banner.GlideImageLoader;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.model.VerbalTrickPageBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class SpeechArtHomeFragment extends RainBowDelagate implements HomeVerbalTrickAdapter.VerbalTrickItemListener {

    /**
     * Static, so one value is shared by every instance of this fragment. Both item-click callbacks
     * read it to choose between opening content and showing the activation-code dialog.
     */
    public static boolean isActivate = true;
    private RecyclerView recyclerView;
    private HomeVerbalTrickAdapter verbalTrickAdapter;
    /**
     * Handed to the adapter by reference when the adapter is built. getVerbalTrickData appends to
     * this same list and then notifies the adapter, so assigning a new list object here would
     * leave the adapter showing the old one.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    private RelativeLayout bar_search;
    private Banner banner;
    /**
     * Set only in the success path of the page request. addBanner and the banner click handler
     * index into it, so both depend on that reply having arrived.
     */
    private List<BannerPicBean> banners;
    private SwipeRefreshLayout verbal_refresh;

    /**
     * Both hold strings from the rights/words/switch reply and stay "0" until it arrives. mWords
     * "0" with mSwitch "1" starts the member-list fetch. Both "0" hides the permanent-rights
     * button in the payment dialog.
     */
    private String mSwitch = "0";
    private String mWords = "0";
    private ConfirmDialog confirmDialog = null;
    /**
     * First entry of the member-list reply. It stays null until getVerbalTrickRights succeeds with
     * a non-empty list, and the payment dialog's cancel action reads its id, price and title.
     */
    private MemberListBean mVerbalTrickBean;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static SpeechArtHomeFragment newInstance() {
        Bundle args = new Bundle();

        SpeechArtHomeFragment fragment = new SpeechArtHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_speech_art;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        banner = rootView.findViewById(R.id.banner);
        verbal_refresh = rootView.findViewById(R.id.verbal_refresh);
        bar_search = rootView.findViewById(R.id.bar_search);
        bar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.start(VerbalTrickRankingList.newInstance());
            }
        });

        // Pull-to-refresh is switched off here and nothing in this class turns it back on.
        verbal_refresh.setEnabled(false);
        //设置纵向布局layoutManager
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        verbalTrickAdapter = new HomeVerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);

        // This request and the two after it are started one after another without waiting on each
        // other. The list stays empty until the page reply is handled.
        getVerbalTrickData();
        //判断是否激活
        judgeIsActivate();

        // A child-view click inside a row opens the ranking list, the same target as the search
        // bar. Taps on category items and banners come instead through the VerbalTrickItemListener
        // callbacks further down.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                _mActivity.start(VerbalTrickRankingList.newInstance());
            }
        });
        getVerbalTrickAuth();
    }

    //激活码弹框
    public void DialogShow() {
        new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String text) {
                if (!TextUtils.isEmpty(text))
                    //激活操作
                    ActivateCode(text);
            }

            @Override
            public void onCancel() {
            }
        }, "请输入激活码");
    }

    /**
     * Category index given to the first subcategory fragment, so the grid opens on the children of
     * the first category.
     */
    private static final int PAGE_NUMBER = 0;//起始页

    /**
     * Builds the list rows from the response: one ViewType 2 search row, then one ViewType 3 row per
     * category. Rows are appended to verbalTrickItemBeans.
     */
    private void getVerbalTrickData() {

        // Posts the banner version number. A reply that parses with code 200 fills the list,
        // starts the banner and loads both child fragments. Other codes and replies that fail to
        // parse are dropped without feedback, while onError shows the error message as a toast.
        HttpRestClient.builder()
                .setUrl("word")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        VerbalTrickPageBean verbalTrickPageBean = new GSONUtil<VerbalTrickPageBean>().JsonStrToObject(response, VerbalTrickPageBean.class);
                        if (verbalTrickPageBean != null && verbalTrickPageBean.code == 200) {

                            //banner
                            VerbalTrickItemBean bannerItem = new VerbalTrickItemBean();
                            bannerItem.ViewType = 1;
                            bannerItem.bannerList = verbalTrickPageBean.data.banners;
                            // Kept in the field so that addBanner and the banner click handler can
                            // read it after this callback returns.
                            banners = verbalTrickPageBean.data.banners;

                            //search bar
                            VerbalTrickItemBean searchItem = new VerbalTrickItemBean();
                            searchItem.ViewType = 2;
                            verbalTrickItemBeans.add(searchItem);

                            for (int i = 0; i < verbalTrickPageBean.data.categorys.size(); i++) {
                                VerbalTrickItemBean item = new VerbalTrickItemBean();
                                item.ViewType = 3;
                                item.verbalTrickCategorys = verbalTrickPageBean.data.categorys.get(i);
                                verbalTrickItemBeans.add(item);

                            }

                            // One full refresh after every row has been appended, instead of one
                            // notification per insertion.
                            verbalTrickAdapter.notifyDataSetChanged();

                            //加载
                            addBanner();

                            // Both children get the same parsed page bean. The second child starts
                            // at PAGE_NUMBER, the first category, and SpeechMenuFragment later
                            // swaps it through switchContentFragment.
                            SpeechMenuFragment speechMenuFragment = SpeechMenuFragment.newInstance(verbalTrickPageBean);
                            SpeechSecondMenuFragment speechSecondMenuFragment = SpeechSecondMenuFragment.newInstance(verbalTrickPageBean, PAGE_NUMBER);

                            loadRootFragment(R.id.fl_list_container, speechMenuFragment);
                            loadRootFragment(R.id.fl_content_container, speechSecondMenuFragment);

                        }


                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();

    }

    /**
     * Copies each banner's picUrl into the image list in order, so slide n matches banners index
     * n, which the click handler relies on. banners must already be set, since size() is called on
     * it.
     */
    private void addBanner() {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            imageUrls.add(banners.get(i).picUrl);
        }
        banner.setImages(imageUrls);
        // 6000 ms, i.e. each slide stays 6 seconds; set before start, which schedules the first
        // slide.
        banner.setDelayTime(6000);
        banner.start();

        //点击Banner事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner's value is passed as the first argument and also appended to
                // ARTICLE_URL. For example, value "42" gives ARTICLE_URL followed by "42".
                _mActivity.start(WebViewFragment.newInstance(banners.get(position).value, CST_APPINFO.ARTICLE_URL + banners.get(position).value, "内容详情", 2));
            }
        });
    }

    //判断是否激活
    private void judgeIsActivate() {
        // Reads the stored token, with an empty string as the default when none is saved. It posts
        // the token to word/check without a code, the same endpoint ActivateCode calls with one.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null) {
                            int code = baseBean.code;
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, and adds 0.5 before
     * truncating to round. For example, 14 sp at scaledDensity 2.75 gives 38.5 + 0.5 = 39 px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Inverse of sp2px with the same +0.5 rounding. For example, 39 px at scaledDensity 2.75 gives
     * about 14.18 + 0.5, which truncates to 14 sp.
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    //激活账号
    private void ActivateCode(String code) {
        // Same endpoint as judgeIsActivate, plus the entered code. Code 200 shows a success toast
        // and any other parsed code shows the server's message. A reply that fails to parse shows
        // nothing, and isActivate is not changed here.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", code)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity, "激活成功");
                        } else if (baseBean != null)
                            ToastUtil.showShort(_mActivity, baseBean.message);

                    }
                })
                .build()
                .post();
    }

    /**
     * 搜索栏是否可搜索
     */
    private void getVerbalTrickAuth() {
        // Shows the loading view while the rights switch is fetched. This runs from onBindView and
        // again from onFragmentResult when request 400 returns 200.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser jsonParser = new JsonParser();
                        // Parsed by hand instead of into a bean. getAsJsonObject throws if the top
                        // level of the reply is not a JSON object.
                        JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                        // A reply without a data object, such as an error answer, changes nothing.
                        // A data object is assumed to hold both keys: if either is missing,
                        // getAsString is called on null and throws.
                        if (!(jsonObject.get("data") instanceof JsonObject)) {
                            return;
                        }
                        JsonObject jsonObject2 = jsonObject.getAsJsonObject("data");
                        mWords = jsonObject2.get("words").getAsString();
                        mSwitch = jsonObject2.get("switch").getAsString();
                        if (mWords.equals("0") && mSwitch.equals("1")) {
                            //没有搜索权限且会员开启搜索  获取会员项目数据
                            getVerbalTrickRights();
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * 会员列表
     */
    private void getVerbalTrickRights() {
        // Uses GET and sends no token, unlike the other requests here. Only the first entry of a
        // non-empty list with code 200 is kept, and an empty or missing list leaves
        // mVerbalTrickBean as it was.
        HttpRestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean verbalTrickListBean = new GSONUtil<MemberListBean>()
                                .JsonStrToObject(response, MemberListBean.class);
                        if (verbalTrickListBean != null && verbalTrickListBean.code == 200) {
                            if (verbalTrickListBean.data != null && verbalTrickListBean.data.size() > 0) {
                                mVerbalTrickBean = verbalTrickListBean.data.get(0);
                            }

                        }
                    }
                })
                .build()
                .get();

    }

    @Override
    public void onItemChildClick(View view, int position, String wordId, String classId) {
        // Opens the word list for the tapped wordId and classId with no keyword. When isActivate
        // is false it shows the activation dialog instead.
        if (isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, wordId, classId));
        } else {
            //激活码弹框
            DialogShow();
        }
    }

    @Override
    public void onBannerChildClick(int position, BannerPicBean bannersBean) {
        if (isActivate) {
            // Same destination as the carousel's own click handler in addBanner, but taken from
            // the bean the adapter passes and gated by isActivate.
            _mActivity.start(WebViewFragment.newInstance(bannersBean.value, CST_APPINFO.ARTICLE_URL + bannersBean.value, "内容详情", 2));
        } else {
            //激活码弹框
            DialogShow();
        }
    }

    @Override
    public void onSearch(String keyword) {
        // Requires a stored token; without one it opens login and shows a toast. With a token,
        // ISVIP 0 goes through the review prompt in FuzzySearch and any other value searches
        // directly. The cast assumes ISVIP was saved as an int.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        int isVip = (int) SharePreferenceUtils.get(_mActivity, CST_APPINFO.ISVIP, 0);
        if (!TextUtils.isEmpty(token)) {
            // 大于0是会员  等于零不是会员
            if (isVip == 0) {
                FuzzySearch(keyword);
            } else {
                SkipVerbalTrickListFragment(keyword);

            }
        } else {
            _mActivity.start(LoginAppFragment.newInstance());
            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
        }
    }

    private void FuzzySearch(String keyword) {
        // Until the user has once tapped the review button, a dialog asks for a review; after
        // that, the IS_SKIP_APP_STORE flag sends every call straight to the search. The dialog's
        // buttons are labelled crosswise: its cancel button is labelled as the review action and
        // opens the store. Its confirm button is labelled as cancel and does nothing.
        boolean isAppStoreSkip = (boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_SKIP_APP_STORE, false);
        if (!isAppStoreSkip) {
            try {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "小编制作不易，动动小手给个评价解锁话术", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel() {
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Without an app store, search directly, as when the dialog fails.
                            SkipVerbalTrickListFragment(keyword);
                        }
                        //标记一下当前是否要跳转应用商店
                        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_SKIP_APP_STORE, true);
                    }

                    @Override
                    public void onConfirm(String text) {

                    }
                }, "");
                confirmDialog.setBtn_CancelText("去评价");
                confirmDialog.setBtn_ConfirmText("取消");
                confirmDialog.setConfirmButtonColor(R.color.text_blue);
                confirmDialog.setCancelButtonColor(R.color.text_blue);
            } catch (Exception ex) {
                // Any exception while building or styling the dialog falls back to a direct
                // keyword search.
                SkipVerbalTrickListFragment(keyword);
            }
        } else {
            //如果跳转了应用商店 再次搜索时直接进入会员搜索
            SkipVerbalTrickListFragment(keyword);
        }
    }

    private void SkipVerbalTrickListFragment(String keyword) {
        // TextUtils.isEmpty treats null and "" alike, so either one shows the hint toast instead
        // of opening the list.
        if (!TextUtils.isEmpty(keyword))
            _mActivity.start(VerbalTrickListFragment.newInstance(keyword, null, ""));
        else
            ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 400 returning 200 re-fetches the search rights, so mWords and mSwitch are
        // refreshed; other codes are ignored.
        if (requestCode == 400 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }

    /**
     * 缴费
     */
    private void getVipDialog() {
        // Confirm, labelled as member top-up, opens the member purchase page. Cancel, labelled as
        // permanent search rights, starts payment with request code 300 for mVerbalTrickBean. That
        // path needs mVerbalTrickBean, which is set only after getVerbalTrickRights succeeds.
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员或者永久搜索权限即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String text) {
                //会员充值页面
                _mActivity.start(BuyMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
                //支付
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id,
                        mVerbalTrickBean.price + "",
                        mVerbalTrickBean.title, 3), 300);

            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("会员充值");
        if (mWords.equals("0") && mSwitch.equals("0")) {
            //没有搜索开关  没有永久权限  只显示会员
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();

    }


    /**
     * Looks up the current subcategory fragment among this fragment's children and replaces it
     * with the given one, without a back-stack entry. If none is loaded yet, because the page
     * request has not succeeded, nothing happens.
     */
    public void switchContentFragment(SpeechSecondMenuFragment speechSecondMenuFragment) {
        SupportFragment fragment = findChildFragment(SpeechSecondMenuFragment.class);
        if (fragment != null) {
            fragment.replaceFragment(speechSecondMenuFragment, false);
        }
    }
}
