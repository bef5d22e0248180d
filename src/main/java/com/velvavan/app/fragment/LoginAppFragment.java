/*
 * Shows a login page that signs a user in with a phone number and SMS code, or through QQ or
 * WeChat. Each login path runs only when the agreement checkbox is ticked. onBindView binds the
 * views, builds the countdown for the send-code label and loads or creates a per-install value
 * that is sent as uniqueCode with both SMS requests. A successful login writes the token and
 * profile fields to shared preferences, calls LoginSuccess on HomePageTabFragment and pops this
 * page. The SMS path reaches that fragment as the parent, while the QQ and WeChat paths look it up
 * through the activity.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.LoginBean;
import com.velvavan.app.qq.IQQSignInCallback;
import com.velvavan.app.qq.RainbowQQClient;
import com.velvavan.app.utils.CountDownTimerUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.wechat.IWeChatSignInCallback;
import com.velvavan.app.wechat.RainbowWeChat;
import com.velvavan.app.widget.AutoLinkStyleTextView;

import java.util.Date;
import java.util.WeakHashMap;

/**
 * All clicks go through the single onClick below, which switches on the view id, so a new
 * clickable view needs both a listener in onBindView and a case there.
 */
public class LoginAppFragment extends RainBowDelagate implements View.OnClickListener {

    private EditText etCheckNo;
    private TextView tvCheckNo;
    private Button btnLogin;
    private ImageView imgClose;
    private LinearLayout ltGreeting;
    private EditText etMobileNo;
    /**
     * Persisted under the "uuid" key and sent as uniqueCode by getSmsCode and startLogin, so the
     * code request and the login that uses the code carry the same value.
     */
    private String uuid;
    /**
     * Created once in initTimer and used by getSmsCode, startLogin and onDestroy, none of which
     * null-check it, so initTimer must have run first.
     */
    CountDownTimerUtils countDownTimerUtils;
    private LinearLayout lt_qq_login;
    private LinearLayout lt_wx_login;
    private ImageView img_bg_top;
    private LinearLayout lt_veritify_code_login;

    private AutoLinkStyleTextView tv_agree;//用户协议

    /**
     * Read by startQQLogin, startWechatLogin and startLogin before any request is sent; getSmsCode
     * sends without looking at it.
     */
    private CheckBox cb;//协议勾选状态

    public static LoginAppFragment newInstance() {
        return new LoginAppFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the WeChat app, whether it signed in, failed or was cancelled.
        isClickWechat = false;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_login_app;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        // Must run before the listener calls and initTimer below, which all read the fields it
        // fills.
        assignViews(rootView);
        tvCheckNo.setOnClickListener(this);
        lt_qq_login.setOnClickListener(this);
        lt_wx_login.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        initTimer();
        // The cast assumes the stored value is a String, which holds because only the put below
        // writes this key here.
        uuid = (String) SharePreferenceUtils.get(_mActivity, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // On first run the current time string is stored and read back, so the field always
            // holds what preferences hold and later visits reuse that same value.
            SharePreferenceUtils.put(_mActivity, "uuid", DateUtils.currentTime());
            uuid = (String) SharePreferenceUtils.get(_mActivity, "uuid", "");
        }
        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        int imageWidth = screenWidth;
        // Worked example: a 1080 px wide screen gives (int)(1080 * 0.92f) = 993 px of height,
        // since 993.6 is truncated.
        int imageHeight = (int) (imageWidth * 0.92f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        // With 993 px the quarter is 248 (integer division), so the image's top margin becomes 348
        // px.
        int topMargin = imageHeight / 4;
        params.topMargin = topMargin + 100;
        img_bg_top.setLayoutParams(params);



        // On the same 1080 px screen the greeting gets 135 px left padding and 248 px top padding,
        // tying its position to the image size.
        ltGreeting.setPadding(screenWidth/8, topMargin, 0, 0);

        Date toDate = new Date();

        if (DateUtils.getDayDiff(DateUtils.str2Date(CST_APPINFO.PACKAGING_TIME, "yyyy-MM-dd HH:mm"), toDate) >= 10) {
            lt_veritify_code_login.setVisibility(View.VISIBLE);
        } else {
            lt_veritify_code_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * tv_agree gets its styling before the click callback is set; position 0 opens the user
     * agreement page and position 1 the privacy policy page, and any other position does nothing.
     */
    private void assignViews(View rootView) {
        etCheckNo = rootView.findViewById(R.id.et_check_No);
        tvCheckNo = rootView.findViewById(R.id.tv_checkNo);
        btnLogin = rootView.findViewById(R.id.btn_login);
        imgClose = rootView.findViewById(R.id.img_close);
        ltGreeting = rootView.findViewById(R.id.lt_greeting);
        etMobileNo = rootView.findViewById(R.id.et_mobile_No);
        lt_qq_login = rootView.findViewById(R.id.lt_qq_login);
        lt_wx_login = rootView.findViewById(R.id.lt_wx_login);
        img_bg_top = rootView.findViewById(R.id.img_bg_top);
        lt_veritify_code_login = rootView.findViewById(R.id.lt_veritify_code_login);
        tv_agree=rootView.findViewById(R.id.tv_agree);
        cb=rootView.findViewById(R.id.cb);
        tv_agree.addStyle();
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int position) {
                if(position==1){
                    _mActivity.start(WebViewFragment.newInstance("","http://protocol.example/protocol/info/344143595192485","隐私政策",1));

                }else if(position==0){
                    _mActivity.start(WebViewFragment.newInstance("","http://protocol.example/protocol/info/344143897448629","用户协议",1));

                }
            }
        });
    }

    /**
     * Binds the countdown to the send-code label with 60000 and 1000 millisecond values, i.e. a
     * one-minute span stepped each second.
     */
    private void initTimer() {
        countDownTimerUtils = new CountDownTimerUtils(tvCheckNo,
                60000, 1000, _mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Closing still calls LoginSuccess on the parent before popping. A page started on
                // its own has no parent, so LoginSuccess is skipped then, as in the SMS path.
                HomePageTabFragment homePageTabFragment = (HomePageTabFragment) getParentFragment();
                if (homePageTabFragment != null)
                    homePageTabFragment.LoginSuccess();
                pop();
                break;
            case R.id.tv_checkNo:
                // Only the trimmed length is checked: "13800000000" passes, while "138 0000 0000"
                // (13 characters) or a 10-digit entry is rejected with a toast.
                String phone = etMobileNo.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // The agreement box is not checked for this request, only for the login calls.
                getSmsCode(phone);
                break;
            case R.id.btn_login:
                String mobilePhone = etMobileNo.getText().toString().trim();
                String checkNo = etCheckNo.getText().toString().trim();
                if (TextUtils.isEmpty(mobilePhone) || mobilePhone.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // Any non-empty trimmed code is accepted; the server decides whether it matches.
                if (TextUtils.isEmpty(checkNo)) {
                    ToastUtil.showShort(_mActivity, "请输入验证码");
                    return;
                }
                // The phone and code checks above run before startLogin checks the agreement box,
                // so input errors are reported first.
                startLogin(mobilePhone, checkNo);
                break;
            case R.id.lt_wx_login:
                // isClickWechat stops repeated taps from starting several WeChat sign-ins. It is
                // cleared when a token arrives, when the agreement box is unchecked and when this
                // page resumes after the WeChat app.
                if(!isClickWechat){
                    isClickWechat = true;
                    startWechatLogin();
                }
                break;
            case R.id.lt_qq_login:
                 // Unlike WeChat there is no flag here, so each tap starts a new QQ sign-in.
                 startQQLogin();
                break;
            default:
                break;
        }
    }

    //qq登陆
    private void startQQLogin() {
        if(cb.isChecked()){
            // The callback is set on the shared client before QQSignIn starts, so the result comes
            // back to this page; only the openId/accessToken overload acts, forwarding to the
            // server login, and the userInfo overload does nothing.
            RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
                @Override
                public void onSignInSuccess(String openId, String accessToken) {
                    startQQLogin(openId, accessToken);
                }

                @Override
                public void onSignInSuccess(String userInfo) {

                }
            }).QQSignIn(_mActivity);
        }else{
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }

    }
    /**
     * Set in onClick before startWechatLogin and cleared in that method's two exits and in
     * onResume.
     */
    private boolean isClickWechat = false;
    private void startWechatLogin() {
        if(cb.isChecked()) {
            //微信登陆
            RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String openId, String accessToken) {
                    // The server login request is sent first, then the flag is cleared so a later
                    // tap can start a new sign-in.
                    startWechatLogin(openId, accessToken);
                    isClickWechat = false;
                }

                @Override
                public void onSignInSuccess(String userInfo) {

                }
            }).WeChatSignIn();
        }else{
            isClickWechat = false;
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }
    }

    /**
     * Posts phone, code and uniqueCode with a loading view; success with code 200 stores the
     * session and leaves, any other parsed code shows the server message, and an unparsable body
     * shows nothing.
     */
    private void startLogin(String mobilePhone, String checkNo) {
        if(cb.isChecked()){
            HttpRestClient.builder()
                    .setUrl("user/sms/login")
                    .setParams("phone", mobilePhone)
                    .setParams("code", checkNo)
                    .setParams("uniqueCode", uuid)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {

                            LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            if (loginBean != null && loginBean.code == 200) {
                                // Token, name, avatar and VIP flag are written under CST_APPINFO
                                // keys, where other pages read login state.
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.TOKEN, loginBean.data.token);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_NAME, loginBean.data.name);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, loginBean.data.portraitUrl);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.ISVIP, loginBean.data.vip);
                                etMobileNo.setText("");
                                etCheckNo.setText("");
                                // cancel stops the running countdown and the direct onFinish call
                                // runs its end-of-count handling at once, rather than waiting out
                                // the minute.
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();
                                ToastUtil.showShort(_mActivity, "登录成功");
                                // The cast assumes the parent is a HomePageTabFragment or null;
                                // with no parent the page just pops.
                                HomePageTabFragment homePageTabFragment = (HomePageTabFragment) getParentFragment();
                                if (homePageTabFragment != null)
                                    homePageTabFragment.LoginSuccess();
                                pop();

                            } else if (loginBean != null) {
                                ToastUtil.showShort(_mActivity, loginBean.message);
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
        }else{
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }

    }

    /**
     * Requests a code with opt set to 1 and the stored uniqueCode; only on success is the label
     * locked and the countdown started, so a failed request shows the error text and leaves the
     * label tappable for a retry.
     */
    public void getSmsCode(String phone) {

        HttpRestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", phone)
                .setParams("uniqueCode", uuid)
                .setParams("opt", 1)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stops further taps from sending more codes while the countdown runs.
                        tvCheckNo.setClickable(false);
                        countDownTimerUtils.start();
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
     * Exchanges the WeChat openId and token for a session; the page acts only when
     * data.isMobileBinding is 1, and any other value, a null bean or null data leaves the page
     * open without a message, as does a failed request, since no error handler is set.
     */
    public void startWechatLogin(String openId, String accessToken){

        // The keys are string literals, which stay strongly reachable, so the weak keys do not
        // drop entries before setParams reads them.
        WeakHashMap<String,Object> weakHashMap = new WeakHashMap<>();
        weakHashMap.put("openId", openId);
        weakHashMap.put("accessToken", accessToken);
        weakHashMap.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);

        HttpRestClient.builder()
                .setUrl("user/weixin/login")
                .setParams(weakHashMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        if(loginBean != null && loginBean.data != null) {
                            if(loginBean.data.isMobileBinding == 1){
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.TOKEN,loginBean.data.token);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_NAME,loginBean.data.name);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG,loginBean.data.portraitUrl);
                                // Same four fields as the SMS path, so either login leaves the
                                // same preference state.
                                SharePreferenceUtils.put(_mActivity,CST_APPINFO.ISVIP,loginBean.data.vip);
                                ToastUtil.showShort(_mActivity,"登录成功");
                                // The tab fragment is found through the activity here, not as the
                                // parent, so it is reached wherever it sits in the stack.
                                HomePageTabFragment firstFragment = _mActivity.findFragment(HomePageTabFragment.class);
                                if (firstFragment != null) {
                                    firstFragment.LoginSuccess();
                                }
                                pop();
                                return;
                            }
                        }

                    }
                })
                .build()
                .post();

    }

    /**
     * QQ counterpart of startWechatLogin with the same parameters and the same isMobileBinding
     * check, but it writes only the token, name and avatar.
     */
    public void startQQLogin( String openId, String accessToken){

        WeakHashMap<String,Object> weakHashMap = new WeakHashMap<>();
        weakHashMap.put("openId", openId);
        weakHashMap.put("accessToken", accessToken);
        weakHashMap.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);

        HttpRestClient.builder()
                .setUrl("user/qq/login")
                .setParams(weakHashMap)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);

                        if(loginBean != null && loginBean.data != null) {

                            if(loginBean.data.isMobileBinding == 1){
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.TOKEN,loginBean.data.token);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_NAME,loginBean.data.name);
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG,loginBean.data.portraitUrl);
                                ToastUtil.showShort(_mActivity,"登录成功");

                                // As in the WeChat path, LoginSuccess is called only if the
                                // activity still holds a HomePageTabFragment; the pop happens
                                // either way.
                                HomePageTabFragment  firstFragment = _mActivity.findFragment(HomePageTabFragment.class);
                                if (firstFragment != null) {
                                    firstFragment.LoginSuccess();
                                }
                                pop();
                                return;
                            }
                        }

                    }

                })
                .build()
                .post();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown when the page is destroyed so it does not keep running after the
        // page is gone.
        countDownTimerUtils.cancel();
    }
}
