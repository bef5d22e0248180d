/*
 * Personal-center page. It binds a set of entry rows, fills a ViewFlipper with 50 generated notice
 * items, and handles row clicks in a single onClick switch that opens fragments, activities or
 * copy-WeChat dialogs. Each time the page becomes visible, RefreshPageInfo runs. With a stored
 * token it loads "user/info" into the avatar, name and VIP line and caches some of those values in
 * shared preferences; without a token it calls the parent HomePageTabFragment's LogoutSuccess.
 * Logout posts "user/login/out" and, on success, clears the cached user keys before calling
 * RefreshPageInfo, which then takes the no-token path.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.activity.AboutUsFiveActivity;
import com.velvavan.app.activity.UserInfoTangooActivity;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.LoginBean;
import com.velvavan.app.qq.RainbowQQClient;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.utils.UrlUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.velvavan.app.widget.GlideCircleWithBorder;


/*
    个人中心页面
**/
public class UserMainPageFragment extends RainBowDelagate implements View.OnClickListener {
    private ImageView imgHead;
    private TextView tvName, tv_vip_time;

    private LinearLayout ltUserRecord;
    private LinearLayout ltUserInfo;   //详细信息页面
    private RelativeLayout rltOpenVip; //开通会员
    private LinearLayout ltMyCousers;  //我的课程
    private LinearLayout ltMyCollects; //我的收藏
    private LinearLayout ltMyRecord;
    private LinearLayout ltContactService; //联系客服
    private LinearLayout lt_service;      //联系客服

    private ViewFlipper vf; //公告
    /**
     * Built in initData and applied to the avatar load in RefreshPageInfo. It must exist before
     * the first user/info reply arrives.
     */
    private RequestOptions options;
    private ImageView imgSetting;

    private TextView tv_logout;
    private ImageView img_setting;
    private LinearLayout lt_help;

    private LinearLayout lt_setting;
    private LinearLayout lt_miji;
    private LinearLayout lt_emoji;
    private LinearLayout lt_activity_code;
    private TextView tv_beian;

    private LinearLayout lt_reply;
    private LinearLayout lt_yinsi;
    private LinearLayout lt_user_po;
    private LinearLayout lt_voice_list; //收听书单

    public static UserMainPageFragment newInstance() {
        Bundle bundle = new Bundle();
        UserMainPageFragment fragment = new UserMainPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // assignViews must come first, because initData fills vf and initListener registers clicks
        // on the fields it sets.
        assignViews(rootView);
        setTopbar(rootView, "我的", false);
        initData();
        initListener();
    }

    private void initData() {
        // The avatar is cropped to a circle with a white border of width 2. The placeholder,
        // fallback and error images are the same default head, so loading, a null url and a failed
        // load all look alike.
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.drawable.icon_userhead_default)
                .fallback(R.drawable.icon_userhead_default)
                .error(R.drawable.icon_userhead_default);
        // Adds 50 notice rows. Each name is "用户" followed by one character from
        // CommonUtils.getRandomJianHan(1), then "***", then another such character.
        for (int i = 0; i < 50; i++) {
            String user = "用户" + CommonUtils.getRandomJianHan(1) + "***" + CommonUtils.getRandomJianHan(1);
            // Each row is inflated without a parent and then added to vf as its own child.
            View notice_item = View.inflate(_mActivity, R.layout.notice_item, null);
            TextView tv_username = notice_item.findViewById(R.id.tv_username);
            tv_username.setText(user);
            vf.addView(notice_item);
        }

    }

    private void initListener() {
        // Every row below is routed to this fragment's onClick, which picks the action by view id.
        lt_service.setOnClickListener(this);
        ltUserInfo.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        rltOpenVip.setOnClickListener(this);
        ltMyCousers.setOnClickListener(this);
        ltMyCollects.setOnClickListener(this);
        ltMyRecord.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        ltContactService.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        imgSetting.setOnClickListener(this);
        lt_help.setOnClickListener(this);
        lt_setting.setOnClickListener(this);

        lt_miji.setOnClickListener(this);
        lt_emoji.setOnClickListener(this);
        lt_activity_code.setOnClickListener(this);


        lt_reply.setOnClickListener(this);
        lt_help.setOnClickListener(this);

        lt_yinsi.setOnClickListener(this);
        lt_user_po.setOnClickListener(this);
        lt_voice_list.setOnClickListener(this);
    }

    private void assignViews(View rootView) {
        // Two views are bound here: R.id.setting (imgSetting) and R.id.img_setting (img_setting).
        // onClick treats both the same way as the user-info row.
        imgSetting = rootView.findViewById(R.id.setting);
        lt_help = rootView.findViewById(R.id.lt_help);

        lt_yinsi = rootView.findViewById(R.id.lt_yinsi);
        lt_user_po = rootView.findViewById(R.id.lt_user_po);

        ltUserInfo = rootView.findViewById(R.id.lt_user_info);
        imgHead = rootView.findViewById(R.id.img_head);
        img_setting = rootView.findViewById(R.id.img_setting);
        tvName = rootView.findViewById(R.id.tv_name);
        tv_vip_time = rootView.findViewById(R.id.tv_vip_time);
        lt_reply = rootView.findViewById(R.id.lt_reply);
        ltUserRecord = rootView.findViewById(R.id.lt_user_record);
        ltMyCousers = rootView.findViewById(R.id.lt_my_cousers);
        ltMyCollects = rootView.findViewById(R.id.lt_my_collects);
        ltMyRecord = rootView.findViewById(R.id.lt_my_record);
        ltContactService = rootView.findViewById(R.id.lt_contact_service);
        rltOpenVip = rootView.findViewById(R.id.rlt_open_vip);
        lt_service = rootView.findViewById(R.id.lt_service);
        tv_logout = rootView.findViewById(R.id.tv_logout);

        vf = rootView.findViewById(R.id.marquee_view);
        // Makes the flipper background transparent so the rows sit over whatever lies behind it.
        vf.setBackgroundColor(getResources().getColor(R.color.transparent));

        lt_help = rootView.findViewById(R.id.lt_help);
        lt_setting = rootView.findViewById(R.id.lt_setting);
        lt_miji = rootView.findViewById(R.id.lt_miji);
        lt_emoji = rootView.findViewById(R.id.lt_emoji);
        lt_activity_code = rootView.findViewById(R.id.lt_activity_code);
        lt_voice_list = rootView.findViewById(R.id.lt_voice_list);
        tv_beian= rootView.findViewById(R.id.tv_beian);
        // tv_beian has its own listener rather than going through onClick. It opens a web address
        // in an external viewer through an ACTION_VIEW intent.
        tv_beian.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://beian.miit.gov.cn"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids not listed in the switch do nothing.
        switch (view.getId()) {
            case R.id.lt_voice_list://收听书单 列表
                _mActivity.start(FMVoiceListFragment.newInstance(1));
                break;
            case R.id.lt_user_info://用户详情
            // The user-info row and both setting icons share one case and all launch
            // UserInfoTangooActivity.
            case R.id.img_setting:
            case R.id.setting:
                UserInfoTangooActivity.Launcher(_mActivity);
                break;
            case R.id.lt_my_record://我的批阅记录
                // MySaveArticleFragment is reused for three rows, told apart by the argument: 1
                // for the record row, 2 for collects and 3 for courses.
                _mActivity.start(MySaveArticleFragment.newInstance(1));
                break;
            case R.id.rlt_open_vip://会员购买
                _mActivity.start(BuyMemberFragment.newInstance());
                break;
            case R.id.lt_my_cousers://我的课程
                _mActivity.start(MySaveArticleFragment.newInstance(3));
                break;
            case R.id.lt_my_collects://我的收藏
                _mActivity.start(MySaveArticleFragment.newInstance(2));
                break;
            case R.id.lt_contact_service://联系客服
                // The WeChat id is read from preferences, with "" if none is stored, and shown in
                // the dialog text. Confirming copies it and shows a toast. The confirm button
                // label is set after the dialog is built.
                String wechat = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.WECHAT, "");
                ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, "有任何问题请添加导师微信咨询：" + wechat, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        // wechat is never reassigned, which lets the anonymous listener capture
                        // it.
                        CommonUtils.copy(wechat);
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                confirmDialog.setBtn_ConfirmText("复制微信号");
                break;
            case R.id.tv_logout:
                startLoginOut();
                break;
            case R.id.lt_service:
                // Follows the same flow as the contact-service case and uses the same stored
                // WeChat id; only the message text differs.
                String serviceWechat = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.WECHAT, "");
                ConfirmDialog confirmDialog2 = new ConfirmDialog(_mActivity, "有任何问题请添加客服小姐姐微信咨询：" + serviceWechat, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        CommonUtils.copy(serviceWechat);
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                confirmDialog2.setBtn_ConfirmText("复制微信号");
                break;
            case R.id.lt_help:
                // Help opens a fixed address. The two protocol rows below take their addresses
                // from UrlUtils instead.
                _mActivity.start(WebViewFragment.newInstance("", "http://help.example/help/one/app.html", "使用帮助", 1));

                break;
            case R.id.lt_miji:
                AboutUsFiveActivity.Launch(_mActivity);
                break;
            case R.id.lt_emoji:
                _mActivity.start(PicIndexFragment.newInstance());
                break;
            case R.id.lt_activity_code:
                _mActivity.start(VipCodeFragment.newInstance());
                break;
            case R.id.lt_reply:
                _mActivity.start(ReplyFragment.newInstance());
                break;
            case R.id.lt_user_po:
                _mActivity.start(WebViewFragment.newInstance("", UrlUtils.getUserProtocol(_mActivity), "用户协议", 1));
                break;
            case R.id.lt_yinsi:
                _mActivity.start(WebViewFragment.newInstance("", UrlUtils.getPrivateProtocol(_mActivity), "隐私政策", 1));
                break;
        }

    }

    private void startLoginOut() {
        // If no token is stored, the logout request is sent with an empty string.
        String token = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        
        HttpRestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The four cached keys are removed only inside the success callback. If
                        // the request does not succeed, the stored token and profile stay as they
                        // are.
                        SharePreferenceUtils.remove(getActivity(), CST_APPINFO.TOKEN);
                        SharePreferenceUtils.remove(getActivity(), CST_APPINFO.USER_HEAD_IMG);
                        SharePreferenceUtils.remove(getActivity(), CST_APPINFO.USER_NAME);
                        SharePreferenceUtils.remove(getActivity(), CST_APPINFO.ISVIP);
                        // Also logs out of the QQ client session held by RainbowQQClient.
                        RainbowQQClient.getInstance().getTencent().logout(_mActivity);
                        // With the token gone, RefreshPageInfo takes its else branch and notifies
                        // the parent tab fragment.
                        RefreshPageInfo();
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }


    private void RefreshPageInfo() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // The stored token alone decides the path: if present, fetch the profile; if empty, report
        // logout to the parent.
        if (!TextUtils.isEmpty(token)) {
            HttpRestClient.builder()
                    .setUrl("user/info")
                    .setParams("token", token)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            // Only code 200 fills the header. Other codes go to CommonUtils.LogOut
                            // with a toast, and an unparsable reply does nothing.
                            if (loginBean != null && loginBean.code == 200) {
                                LoginBean.LoginParamsBean loginParamsBean = loginBean.data;
                                Glide.with(_mActivity)
                                        .load(loginParamsBean.portraitUrl)
                                        .apply(options)
                                        .into(imgHead);

                                // The VIP line is made visible in both cases. vip == 1 shows the
                                // expiry time in pink, and any other value shows the not-a-member
                                // text in the hint color.
                                if (loginParamsBean.vip == 1) {
                                    tv_vip_time.setVisibility(View.VISIBLE);
                                    tv_vip_time.setText("会员到期时间：" + loginParamsBean.vipTime);
                                    tv_vip_time.setTextColor(getResources().getColor(R.color.text_pink_app));

                                } else {
                                    tv_vip_time.setVisibility(View.VISIBLE);
                                    tv_vip_time.setText("您目前未开通会员帐号");
                                    tv_vip_time.setTextColor(getResources().getColor(R.color.hint_text));

                                }
                                tvName.setText(loginParamsBean.name);
                                // The name and avatar url are cached only when non-empty, so an
                                // empty value keeps the previously cached one. The vip flag is
                                // stored unconditionally.
                                if (!TextUtils.isEmpty(loginParamsBean.name)) {
                                    SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_NAME, loginParamsBean.name);
                                }
                                if (!TextUtils.isEmpty(loginParamsBean.portraitUrl)) {
                                    SharePreferenceUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, loginParamsBean.portraitUrl);
                                }
                                SharePreferenceUtils.put(_mActivity, CST_APPINFO.ISVIP, loginParamsBean.vip);
                            } else if (loginBean != null) {
                                CommonUtils.LogOut(UserMainPageFragment.this, loginBean.code);
                                ToastUtil.showShort(_mActivity, loginBean.message);
                            }
                        }
                    })
                    .build()
                    .post();

        } else {
            // The parent is cast to HomePageTabFragment and called only when there is a parent.
            HomePageTabFragment parentFragment = (HomePageTabFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.LogoutSuccess();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the profile every time this page becomes visible, so the header reflects the
        // current token after returning from pages started here.
        RefreshPageInfo();
    }
}
