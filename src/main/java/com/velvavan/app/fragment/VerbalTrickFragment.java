/*
 * Builds the verbal-trick home screen from three requests that onBindView starts. A vertical
 * RecyclerView is bound to VerbalTrickAdapter over verbalTrickItemBeans, and the "word" response
 * fills that list with rows. The "rights/words/switch" response sets mWords and mSwitch; when
 * words is "0" and switch is "1" it chains a GET to "rights/words/list", which keeps the first
 * purchase option in mVerbalTrickBean. Banner and category taps check the static isActivate flag:
 * when it is true they open a detail fragment, otherwise an activation-code dialog posts the
 * entered code to "word/check".
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.VerbalTrickAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.model.VerbalTrickPageBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows in a fixed order: banner (type 1), options (type 4), search box (type 2), then one
 * type 3 row per category.
 */
public class VerbalTrickFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {
    /**
     * Swipe-refresh container; onBindView disables it, so a pull gesture never triggers a reload
     * on this screen.
     */
    private SwipeRefreshLayout verbal_refresh;


    private VerbalTrickAdapter verbalTrickAdapter;
    /**
     * Handed to the adapter's constructor; getVerbalTrickData appends rows to this same instance
     * and then calls notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * 搜索开关正常为1 关为0
     */
    private String mSwitch = "0";
    /**
     * 永久搜索权限 正常为1 关为0
     */
    private String mWords = "0";

    /**
     * 话术搜索信息
     */
    private MemberListBean mVerbalTrickBean;

    /**
     * Static, so every instance of this fragment reads the same value for as long as the class is
     * loaded; both click callbacks branch on it.
     */
    public static boolean isActivate = true;

    private ConfirmDialog confirmDialog = null;

    /**
     * The arguments Bundle is empty; no values are passed through it.
     */
    public static VerbalTrickFragment newInstance() {

        Bundle args = new Bundle();

        VerbalTrickFragment fragment = new VerbalTrickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick;
    }

    @Override
    public void onBindView(Bundle saveInstanceState, View rootView) {

        setTopbar(rootView, "");

        recyclerView = rootView.findViewById(R.id.recyclerView);
        verbal_refresh = rootView.findViewById(R.id.verbal_refresh);
        // Disabled right after lookup, so the refresh gesture never fires for this list.
        verbal_refresh.setEnabled(false);

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter and its listener are attached before any request is sent, so the data
        // callback's notifyDataSetChanged has an adapter to refresh.
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);

        getVerbalTrickData();

        // Posts to "word/check" with only the stored token; unlike ActivateCode it sends no code
        // parameter.
        judgeIsActivate();

        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });

        verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Only a clicked view whose id is search_contain opens the search fragment; taps
                // on any other row do nothing here.
                if (viewId == R.id.search_contain) {
                    _mActivity.start(VerbalTrickSearchFragment.newInstance());
                }
            }
        });

        // The permission query runs last and passes the activity to setLoadingView, so it is the
        // one request here with a loading indicator.
        getVerbalTrickAuth();
    }

    /**
     * Builds the activation prompt with a hint text as its last argument. An empty entry is
     * ignored, a non-empty one is sent to ActivateCode, and cancel does nothing.
     */
    public void DialogShow() {
        new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et) {
                if (!TextUtils.isEmpty(et)) {
                    ActivateCode(et);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "请输入激活码");
    }

    /**
     * 话术数据
     */
    private void getVerbalTrickData() {

        // Sends the banner version constant. A response that parses to null, or one whose code is
        // not 200, adds no rows and shows no message; only the error callback shows a toast, with
        // its msg.
        HttpRestClient.builder()
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setUrl("word")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        VerbalTrickPageBean verbalTrickBean = new GSONUtil<VerbalTrickPageBean>().JsonStrToObject(response, VerbalTrickPageBean.class);
                        if (verbalTrickBean != null) {
                            if (verbalTrickBean.code == 200) {

                                //Banner使用
                                VerbalTrickItemBean bannerItem = new VerbalTrickItemBean();
                                bannerItem.ViewType = 1;
                                bannerItem.bannerList = verbalTrickBean.data.banners;
                                // Rows are appended to the existing list, not replacing it. For
                                // two categories the list holds five rows: banner, options, search,
                                // category, category.
                                verbalTrickItemBeans.add(bannerItem);

                                VerbalTrickItemBean optionItem = new VerbalTrickItemBean();
                                optionItem.ViewType = 4;
                                verbalTrickItemBeans.add(optionItem);

                                //模拟搜索框
                                VerbalTrickItemBean searchItem = new VerbalTrickItemBean();
                                searchItem.ViewType = 2;
                                verbalTrickItemBeans.add(searchItem);

                                // One type 3 row per category, in server order. With zero
                                // categories the list ends after the three fixed rows: banner,
                                // options, search.
                                for (int i = 0; i < verbalTrickBean.data.categorys.size(); i++) {
                                    VerbalTrickItemBean verbalTrickItemBeanCategorys = new VerbalTrickItemBean();
                                    verbalTrickItemBeanCategorys.ViewType = 3;
                                    verbalTrickItemBeanCategorys.verbalTrickCategorys = verbalTrickBean.data.categorys.get(i);
                                    verbalTrickItemBeans.add(verbalTrickItemBeanCategorys);
                                }

                                verbalTrickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().post();
    }

    /**
     * 判断激活状态
     */
    private void judgeIsActivate() {
        // The token comes from shared preferences, defaulting to an empty string when none is
        // stored; the request is sent either way.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                        BaseBean mLearningCannonBean = gsonUtil.JsonStrToObject(response, BaseBean.class);
                        if (mLearningCannonBean != null) {
                            int code = mLearningCannonBean.code;
                        }
                    }
                }).build().post();
    }

    /**
     * 激活码激活话术搜索
     *
     * @param code
     */
    private void ActivateCode(String code) {
        // Posts the same "word/check" URL as judgeIsActivate, but adds the user-entered code next
        // to the token.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", code)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                        BaseBean mLearningCannonBean = gsonUtil.JsonStrToObject(response, BaseBean.class);
                        if (mLearningCannonBean != null) {
                            // A code of 200 shows a success toast; any other code shows the
                            // server's message text instead.
                            if (mLearningCannonBean.code == 200) {
                                ToastUtil.showShort(_mActivity, "激活成功");
                            } else {
                                ToastUtil.showShort(_mActivity, mLearningCannonBean.message);
                            }
                        }
                    }
                }).build().post();
    }

    /**
     * 判断搜索权限
     */
    private void getVerbalTrickAuth() {
        // The loading view is shown for this request, which also runs again from onFragmentResult.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        JsonParser parser = new JsonParser();
                        // Reads the raw JSON tree rather than a bean, taking "words" and "switch"
                        // from the "data" object as strings. For example, words "0" with switch
                        // "1" chains the purchase-list request, while words "1" skips it whatever
                        // the switch is.
                        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                        JsonObject dataObject = jsonObject.getAsJsonObject("data");
                        mWords = dataObject.get("words").getAsString();
                        mSwitch = dataObject.get("switch").getAsString();
                        if (mWords.equals("0") && mSwitch.equals("1")) {
                            //可以购买
                            getVerbalTrickRights();
                        }
                    }
                }).build().post();
    }

    /**
     * 获取永久搜索权限购买信息
     */
    private void getVerbalTrickRights() {
        // Unlike the other calls this is a GET with no token, and it only runs from
        // getVerbalTrickAuth.
        HttpRestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<MemberListBean> gsonUtil = new GSONUtil<>();
                        MemberListBean bean = gsonUtil.JsonStrToObject(response, MemberListBean.class);
                        if (bean != null) {
                            if (bean.code == 200) {
                                // Keeps only the first entry. A missing or empty data list leaves
                                // mVerbalTrickBean as it was, which is null until a non-empty list
                                // arrives.
                                if (bean.data != null && bean.data.size() > 0) {
                                    mVerbalTrickBean = bean.data.get(0);
                                }
                            }
                        }
                    }
                }).build().get();
    }

    @Override
    public void onItemChildClick(View view, int position, String id, String title) {
        // When isActivate is true, opens the category list with null as its first argument and the
        // row's id and title; otherwise shows the activation dialog.
        if (isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, id, title));
        } else {
            DialogShow();
        }
    }


    @Override
    public void onBannerChildClick(int position, BannerPicBean item) {
        if (isActivate) {
            // The banner's value is used twice: as the first argument and appended to ARTICLE_URL
            // to form the page address. Mode 2 and a fixed title are also passed.
            _mActivity.start(WebViewFragment.newInstance(item.value, CST_APPINFO.ARTICLE_URL + item.value, "内容详情", 2));
        } else {
            DialogShow();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only requestCode 400 with resultCode 200 re-queries the permissions, refreshing mWords
        // and mSwitch; any other pair is ignored.
        if (requestCode == 400 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }

    /**
     * Builds a two-button dialog: confirm, labelled for membership, opens BuyMemberFragment.
     * Cancel, labelled for permanent search permission, starts PayFragment for mVerbalTrickBean
     * with request code 300. When mWords and mSwitch are both "0" the cancel button is hidden,
     * leaving only the membership option.
     */
    private void getVipDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员或者永久搜索权限即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et) {
                _mActivity.start(BuyMemberFragment.newInstance());

            }

            @Override
            public void onCancel() {
                //永久搜索权限购买
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 300);
            }


        }, "");
        // Both buttons get the same blue text colour, and their labels are replaced after
        // construction.
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);

        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("开通会员");
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }
}
