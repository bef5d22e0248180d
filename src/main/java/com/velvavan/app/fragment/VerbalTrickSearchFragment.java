/*
 * Lets the user search chat phrases by typed text, in a fuzzy or an exact mode, and opens
 * VerbalTrickListFragment with that text. On bind it asks the server for two string flags, "words"
 * and "switch", and keeps them in mWords and mSwitch. When words is "0" and switch is "1" it also
 * fetches a purchasable right and keeps the first one for the payment dialog. Exact search needs a
 * stored token and mWords other than "0", or it routes to login or a membership dialog. Fuzzy
 * search needs a token and runs directly once a stored app-market flag is set. A first-run guide
 * overlay swallows back presses until it is tapped.
 */
package com.velvavan.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;

/**
 * 话术搜索
 */
public class VerbalTrickSearchFragment extends RainBowDelagate implements View.OnClickListener {
    private TextView tv_search;//话术搜索
    private EditText etSearch;//搜索框
    /**
     * Public and static, so one value is shared by every instance and can be set from outside;
     * exact search opens the result list only while it is true, and does nothing otherwise, with
     * no toast.
     */
    public static boolean isActivate = true;
    /**
     * Holds the "switch" value from rights/words/switch, "0" until that request succeeds; with
     * mWords "0" it decides whether a right is fetched ("1") or the permanent-right button is
     * hidden ("0").
     */
    private String mSwitch = "0";
    /**
     * Holds the "words" value; any value other than "0" allows exact search, so until the
     * permission response arrives exact search goes to the membership dialog.
     */
    private String mWords = "0";
    private LinearLayout lt_guide_two_step;
    private TextView tv_fuzzy_search,tv_accurate_search;
    /**
     * Read from preferences in onBindView with a default of true, so the guide shows on first run;
     * it also decides what onBackPressedSupport returns.
     */
    boolean is_guide_first;
    /**
     * Built by getVipDialog on the first denied exact search and reused by later denials; its
     * button visibility reflects mWords and mSwitch at build time, and a permission refresh does
     * not rebuild it.
     */
    private ConfirmDialog confirmDialog = null;
    /**
     * First item of rights/words/list, used as the product passed to PayFragment; it stays null
     * unless that request returns code 200 with a non-empty list.
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Starts true, so the search button runs fuzzy search until the exact tab is tapped.
     */
    private Boolean isFuzzySearch = true;//是否是模糊查询
    public static VerbalTrickSearchFragment newInstance() {
        Bundle bundle = new Bundle();
        VerbalTrickSearchFragment fragment = new VerbalTrickSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick_search;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView,"话术搜索");
        tv_search = rootView.findViewById(R.id.tv_search);
        etSearch = rootView.findViewById(R.id.et_search);
        tv_fuzzy_search = rootView.findViewById(R.id.tv_fuzzy_search);
        tv_accurate_search = rootView.findViewById(R.id.tv_accurate_search);
        lt_guide_two_step = rootView.findViewById(R.id.lt_guide_two_step);
        tv_fuzzy_search.setOnClickListener(this);
        tv_accurate_search.setOnClickListener(this);
        lt_guide_two_step.setOnClickListener(this);
        // The exact branch repeats the tv_accurate_search case in onClick, so a change to the
        // exact-search rules must be made in both places.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFuzzySearch){//模糊搜索
                    FuzzySearch();
                }else {//精确搜索
                    // An empty token is treated as not logged in.
                    String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                    if(!TextUtils.isEmpty(token)){//已登录过
                        if(!mWords.equals("0")){
                            // Whitespace-only input is rejected by the trimmed check, but the
                            // untrimmed text is what gets passed to the list.
                            if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                                if(isActivate){
                                    _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(),null,""));
                                    // Cleared after starting the list, so the box is empty when
                                    // the user comes back.
                                    etSearch.setText("");
                                }
                            }else {
                                ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
                            }
                        }else {//没有话术搜索权限
                            // Reuses the dialog built on an earlier denial; on the first denial
                            // getVipDialog only builds and configures it.
                            if(confirmDialog!=null){
                                confirmDialog.dialogShow();
                            }else {
                                getVipDialog();
                            }
                        }
                    }else {//跳转登录界面
                        _mActivity.start(LoginAppFragment.newInstance());
                        ToastUtil.showShort(_mActivity,"暂未登录,请登录后查询！");
                    }
                }

            }
        });
        // Runs on every bind and completes asynchronously, so mWords keeps its "0" default until
        // the response is handled.
        getVerbalTrickAuth();
        is_guide_first = (boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,true);
        if(is_guide_first){
            lt_guide_two_step.setVisibility(View.VISIBLE);
        } else {
            lt_guide_two_step.setVisibility(View.GONE);
        }
    }
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    //聊天话术搜索相关权限
    private void getVerbalTrickAuth() {
        // The request is posted even with an empty token.
        String token = (String) SharePreferenceUtils.get(_mActivity,CST_APPINFO.TOKEN,"");
        HttpRestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token",token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser jsonParser = new JsonParser();
                        // Expects a JSON body with a "data" object; a response lacking data, words
                        // or switch raises an exception inside this callback and leaves the flags
                        // unchanged.
                        JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject().getAsJsonObject("data");
                        mWords = jsonObject.get("words").getAsString();
                        mSwitch = jsonObject.get("switch").getAsString();
                        // Example: words "0" and switch "1" fetch the right to sell, while words
                        // "0" and switch "0" fetch nothing and the dialog later hides its
                        // permanent-right button.
                        if(mWords.equals("0") && mSwitch.equals("1")){
                            getVerbalTrickRights();
                        }

                    }
                })
                .build()
                .post();
    }
    //获取聊天话术权限
    private void getVerbalTrickRights() {
        // Sent as a GET with no token parameter, unlike the permission check.
        HttpRestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        // Any other outcome (parse failure, non-200 code, null or empty data)
                        // leaves mVerbalTrickBean as it was.
                        if(memberListBean != null && memberListBean.code == 200 && memberListBean.data!=null && memberListBean.data.size()>0){//聊天话术权限
                            mVerbalTrickBean = memberListBean.data.get(0);
                        }
                    }
                })
                .build()
                .get();
    }
    /**
     * Builds the membership dialog: the confirm button opens BuyMemberFragment, and the cancel
     * button, relabelled for the permanent right, starts PayFragment with request code 300.
     */
    private void getVipDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员或者永久搜索权限即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String msg) {
                _mActivity.start(BuyMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
                // Passes the fetched right's id, its price as a string, its title and the constant
                // 3; the 300 is matched in onFragmentResult.
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3),300);

            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("开通会员");
        // Hides the permanent-right button when there is neither permission nor a right for sale.
        if (mWords.equals("0") && mSwitch.equals("0")){
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a 300 request ending with result 200 refreshes permissions, which updates mWords so
        // the next exact search can pass.
        if(requestCode ==300 && resultCode==200){//刷新权限
            getVerbalTrickAuth();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fuzzy_search:
                // Choosing the fuzzy tab also runs a search at once with the current text.
                isFuzzySearch = true;
                tv_fuzzy_search.setBackgroundResource(R.drawable.bg_corner_white);
                tv_accurate_search.setBackgroundResource(R.color.transparent);
                FuzzySearch();
                break;
            case R.id.tv_accurate_search:
                // Choosing the exact tab also runs the exact-search checks at once.
                isFuzzySearch = false;
                tv_fuzzy_search.setBackgroundResource(R.color.transparent);
                tv_accurate_search.setBackgroundResource(R.drawable.bg_corner_white);
                String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                if(!TextUtils.isEmpty(token)){//已登录过
                    if(!mWords.equals("0")){
                        if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                            if(isActivate){
                                _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(),null,""));
                                etSearch.setText("");
                            }
                        }else {
                            ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
                        }
                    }else {//没有话术搜索权限
                        if(confirmDialog!=null){
                            confirmDialog.dialogShow();
                        }else {
                            getVipDialog();
                        }
                    }
                }else {//跳转登录界面
                    _mActivity.start(LoginAppFragment.newInstance());
                    ToastUtil.showShort(_mActivity,"暂未登录,请登录后查询！");
                }
                break;
            case R.id.lt_guide_two_step:
                // The home tab fragment is looked up in the activity's stack and told to continue
                // its guide only if present; this fragment then hides the overlay and pops itself.
                HomePageTabFragment tabFragment = _mActivity.findFragment(HomePageTabFragment.class);
                if(tabFragment!=null){
                    tabFragment.setFireHeadPicGuide();
                }
                lt_guide_two_step.setVisibility(View.GONE);
                pop();
                break;
        }
    }

    /**
     * Goes straight to the list only when the app-market flag is stored as true; otherwise it
     * prepares a rating dialog, and any exception while building it falls back to a direct search.
     */
    private void FuzzySearch() {
        if( (boolean)SharePreferenceUtils.get(getActivity(),CST_APPINFO.IS_SKIP_APP_STORE,false)){
            SkipVerbalTrickListFragment();
        } else {
            //未去过应用市场评价时，提示去评价
            try {
                // The try block covers only building this dialog; exceptions thrown later from its
                // button handlers are not caught here.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                        "小编制作不易，动动小手给个评价解锁话术", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String msg) {
                    }

                    @Override
                    public void onCancel() {
                        // Opens the store page for this app's own package through the market URI
                        // scheme.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The flag is saved after startActivity, so if launching the store throws,
                        // it is not recorded and the next fuzzy search asks again.
                        SharePreferenceUtils.put(getActivity(),CST_APPINFO.IS_SKIP_APP_STORE,true);
                    }
                }, "");
                confirmDialog.setBtn_CancelText("去评价");
                confirmDialog.setBtn_ConfirmText("取消");
                confirmDialog.setConfirmButtonColor(R.color.text_blue);
                confirmDialog.setCancelButtonColor(R.color.text_blue);
            } catch (Exception e){
                SkipVerbalTrickListFragment();
            }

        }

    }

    /**
     * Unlike exact search, this path checks only login and non-blank input, not mWords or
     * isActivate.
     */
    private void SkipVerbalTrickListFragment() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if(!TextUtils.isEmpty(token)){//已登录过
                if(!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                    _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(),null,""));
                    etSearch.setText("");
                }else {
                    ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
                }
        }else {//跳转登录界面
            _mActivity.start(LoginAppFragment.newInstance());
            ToastUtil.showShort(_mActivity,"暂未登录,请登录后查询！");
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // While the first-run guide is showing, back is consumed so the user must tap the overlay;
        // the flag is read only once, in onBindView.
        if(is_guide_first) return true;
        return false;
    }
}
