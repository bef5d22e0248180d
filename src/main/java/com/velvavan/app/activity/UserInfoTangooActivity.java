/*
 * Shows and edits the signed-in user's profile. On create it binds the views and makes this
 * activity the click listener for every row. It then fills the cache-size label and posts the
 * stored token to user/info to fill the avatar, nickname, mobile number and the two binding
 * labels. Each click goes through one switch to sign-out, account deletion, cache clearing, avatar
 * capture or third-party binding. The token kept in shared preferences is sent by every request
 * here; sign-out and deletion remove it together with the cached user fields and finish with
 * result 200. Avatar picks come back through onActivityResult, which uploads the image.
 */
package com.velvavan.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.file.FileUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.MainApplication;
import com.velvavan.app.R;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.LoginBean;
import com.velvavan.app.qq.IQQSignInCallback;
import com.velvavan.app.qq.RainbowQQClient;
import com.velvavan.app.utils.BitmapUtils;
import com.velvavan.app.utils.DataCleanManager;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.utils.TakePhotoUtil;
import com.velvavan.app.wechat.IWeChatSignInCallback;
import com.velvavan.app.wechat.RainbowWeChat;
import com.velvavan.app.widget.ConfirmDialog;
import com.velvavan.app.widget.GlideCircleWithBorder;
import com.velvavan.app.widget.InputPopupWindow;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Implements View.OnClickListener so initListener can register this one object on every clickable
 * row and onClick can branch on the view id.
 */
public class UserInfoTangooActivity extends Activity implements View.OnClickListener{
    private SupportActivity supportActivity;
    private LinearLayout lt_back;
    private LinearLayout ltUserHead;
    private LinearLayout ltNickname;
    private TextView tvNickname;
    private ImageView settingUserTouxiang;
    /**
     * Glide options built in onBindView: a circle transform with a 2-unit white border and a
     * transparent placeholder; getUserInfo applies them when it loads the avatar.
     */
    private RequestOptions options;
    private LinearLayout ltLogout, ltWechatLogin, ltQqLogin, lt_clear;
    private TextView  tv_del, tvWechatLogin, tvQqLogin, tv_clear;
    /**
     * Created lazily on the first avatar click in showTakePhoto and reused afterwards;
     * onRequestPermissionsResult calls into it, so it must exist before a photo permission result
     * arrives.
     */
    private TakePhotoUtil photoUtil;

    private LinearLayout settingParent;
    /**
     * Target file for camera captures, resolved in initData under the cache image folder; it is
     * handed to TakePhotoUtil and its path is read back in onActivityResult.
     */
    private File tempFile;
    private TextView tv_topbar_title;
    private TextView tv_mobile_no;

    /**
     * Opens this screen from the given activity with FLAG_ACTIVITY_NEW_TASK set on the intent.
     */
    public static void Launcher(SupportActivity supportActivity) {
        Intent intent = new Intent(supportActivity, UserInfoTangooActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        supportActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_info);
        onBindView();
    }

    private void initData() {
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication
                .CACHE_PATH + "/image/");
    }

    private void initListener() {
        ltUserHead.setOnClickListener(this);
        lt_back.setOnClickListener(this);
        ltNickname.setOnClickListener(this);
        ltLogout.setOnClickListener(this);
        ltWechatLogin.setOnClickListener(this);
        ltQqLogin.setOnClickListener(this);
        lt_clear.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }


    /**
     * Order matters: views must be assigned before listeners are attached and before getUserInfo's
     * callback writes into them. options is built before the request is sent so that the avatar
     * load can use it.
     */
    public void onBindView() {
        assignViews();
        initListener();
        initData();
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, getResources().getColor(R.color.white))).placeholder(R.color.transparent);
        getUserInfo();
        // Reading the cache size can throw; the exception is only printed, and the label keeps its
        // layout text.
        try {
            String totalSize = DataCleanManager.getTotalCacheSize(this);
            tv_clear.setText(totalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void assignViews() {
        this.tv_del = findViewById(R.id.tv_del);
        this.ltQqLogin = findViewById(R.id.lt_qq_login);
        this.tvQqLogin = findViewById(R.id.tv_qq_login);
        this.ltWechatLogin = findViewById(R.id.lt_wechat_login);
        this.tvWechatLogin = findViewById(R.id.tv_wechat_login);
        this.tv_topbar_title = findViewById(R.id.tv_topbar_title);
        this.ltNickname = findViewById(R.id.lt_nickname);
        this.tvNickname = findViewById(R.id.tv_nickname);
        this.ltLogout = findViewById(R.id.lt_logout);
        this.lt_back = findViewById(R.id.lt_back);
        this.tv_mobile_no = findViewById(R.id.tv_mobile_no);
        this.settingParent = findViewById(R.id.setting_parent);
        this.ltUserHead = findViewById(R.id.lt_user_head);
        this.settingUserTouxiang = findViewById(R.id.setting_user_touxiang);
        this.lt_clear = findViewById(R.id.lt_clear);
        this.tv_clear = findViewById(R.id.tv_clear);
        tv_topbar_title.setText("个人信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_back:
                finish();
                break;
            case R.id.lt_clear:
                new ConfirmDialog(UserInfoTangooActivity.this, "确定清除缓存？", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String data) {
                        DataCleanManager.clearAllCache(UserInfoTangooActivity.this);
                        ToastUtil.showShort(UserInfoTangooActivity.this, "清除成功");
                        // Shown right after clearAllCache returns, without measuring the cache
                        // again.
                        tv_clear.setText("0K");
                    }

                    @Override
                    public void onCancel() {

                    }
                },"");
                break;
            case R.id.lt_logout:
                startLoginOut();
                break;
            case R.id.lt_nickname:
                // The entered text only replaces the on-screen nickname label; this branch sends
                // no request.
                new InputPopupWindow(this,settingParent, "修改昵称").setInputContentListener(new InputPopupWindow.InputContentListener() {
                    @Override
                    public void InputContent(String input) {
                        tvNickname.setText(input);
                    }
                });
                break;
            case R.id.lt_qq_login:
                // Binding starts only while the label shows the unbound text that getUserInfo
                // writes; once it reads as bound, the click does nothing.
                if (tvQqLogin.getText().toString().trim().equals("未绑定")) {
                    RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
                        @Override
                        public void onSignInSuccess(String data) {

                        }

                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            // The two-argument callback receives the openId and access token from
                            // the QQ sign-in and passes them on to bindQQ for the server call.
                            bindQQ(openId, accessToken);
                        }
                    }).QQSignIn(this);
                }
                break;
            case R.id.lt_user_head:
                showTakePhoto();
                break;
            case R.id.lt_wechat_login:
                // Same gate as the QQ row: only the unbound label text lets a WeChat sign-in
                // start.
                if (tvWechatLogin.getText().toString().trim().equals("未绑定")) {
                    RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            // The openId and access token from WeChat sign-in go to bindWechat,
                            // which posts them with the stored token.
                            bindWechat(openId, accessToken);
                        }

                        @Override
                        public void onSignInSuccess(String userInfo) {

                        }
                    }).WeChatSignIn();
                }
                break;
            case R.id.tv_del:
                new ConfirmDialog(UserInfoTangooActivity.this, " 账号注销后任何数据不可恢复，平台不承担任何责任，请慎重！", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String data) {
                        // Deletion runs only after the user confirms the warning dialog;
                        // cancelling leaves the account untouched.
                        delAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                },"");
                break;
        }
    }

    private void showTakePhoto() {
        // The util is built once with the dialog theme and tempFile, so later clicks reuse the
        // same popup and target file.
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(this, R.style.normal_theme_dialog, null);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(settingParent);
    }

    /**
     * Resumes whichever photo action asked for permission: the take code retries the camera and
     * the choose code retries the gallery. Only the first grant result is checked, and an empty
     * result array is handled as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == TakePhotoUtil.REQUEST_TAKE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {// Permission Denied
                ToastUtil.showShort(this, "Permission Denied");
            }
        }

        if (requestCode == TakePhotoUtil.REQUEST_CHOOSE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {// Permission Denied
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts the stored token to user/login/del. On success, whatever the response body holds, it
     * removes the token, head image, name and VIP flag, then finishes with result 200.
     */
    private void delAccount() {
        // When no token is stored, the empty default is sent as the token parameter.
        String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("user/login/del")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showShort(UserInfoTangooActivity.this, "用户已注销");
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.TOKEN);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.USER_HEAD_IMG);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.USER_NAME);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.ISVIP);
                        UserInfoTangooActivity.this.setResult(200);
                        UserInfoTangooActivity.this.finish();
                    }
                })
                .build().post();
    }

    /**
     * Request code 10 takes the overlay-permission path; every other code is handled as a photo
     * result and may lead to an avatar upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10) {
            String picturePath = null;
            if (requestCode == TakePhotoUtil.REQUEST_TAKE_PHOTO) {
                if (resultCode == Activity.RESULT_OK) {
                    // When the device name matches, the bitmap in the result's data extra is saved
                    // into tempFile first, so the shared path below points at a written file.
                    if ("zte".equals(MainApplication.mobileName)) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap);
                    }
                    // For a camera result, picturePath is always tempFile's path; a result code
                    // other than RESULT_OK leaves it null.
                    picturePath = tempFile.getPath();
                }
            } else if (requestCode == TakePhotoUtil.REQUEST_CHOOSE_PHOTO) {
                // A null intent means nothing was picked, so the method returns without an upload.
                if (data == null || "".equals(data)) {
                    return;
                }
                Uri uri = data.getData();
                // Content URIs are resolved to a file path through BitmapUtils; any other URI uses
                // its own path.
                if (uri.toString().contains("content://")) {
                    picturePath = BitmapUtils.getRealPathFromURI(uri, UserInfoTangooActivity.this);
                } else {
                    picturePath = uri.getPath();
                }
            }

            // An empty path skips the upload. Example: a cancelled capture returns a non-OK result
            // code, picturePath stays null and nothing is sent.
            if (!TextUtils.isEmpty(picturePath)) {
                // The path returned by decodePath replaces the picked one, and that returned file
                // is the one uploaded.
                picturePath = BitmapUtils.decodePath(picturePath, 1000, 1000, 100);
                Log.e("path = ", picturePath);
                String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
                // The avatar image view is not updated here. An accepted upload sets result 300,
                // which finish delivers to the caller.
                HttpRestClient.builder()
                        .setUrl("user/detail/edit")
                        .setParams("headSculpture", "head.jpg")
                        .setParams("token", token)
                        .file(picturePath)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                                BaseBean obj = gsonUtil.JsonStrToObject(response, BaseBean.class);
                                // Only a parsed body with code 200 counts as accepted; any other
                                // code shows the server's message, and an unparsable body shows
                                // nothing.
                                if (obj != null && obj.code == 200) {
                                    UserInfoTangooActivity.this.setResult(300);
                                    ToastUtil.showShort(UserInfoTangooActivity.this, "修改成功");
                                } else if (obj != null) {
                                    ToastUtil.showShort(UserInfoTangooActivity.this, obj.message);
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                ToastUtil.showShort(UserInfoTangooActivity.this, "修改失败");
                            }
                        })
                        .build()
                        .uploadAndParams();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            // Whether overlay drawing is now allowed is stored under SWITCH_SUSPEND;
            // FloatWindowInit is called only when it is.
            if (Settings.canDrawOverlays(this)) {
                SharePreferenceUtils.put(this, CST_APPINFO.SWITCH_SUSPEND, true);
                FloatWindowInit();
            } else {
                SharePreferenceUtils.put(this, CST_APPINFO.SWITCH_SUSPEND, false);
            }
        }
    }

    /**
     * Posts the stored token to user/login/out and, on success, clears the same four preference
     * keys as delAccount and finishes with result 200.
     */
    private void startLoginOut() {
        String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showShort(UserInfoTangooActivity.this, "用户已注销");
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.TOKEN);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.USER_HEAD_IMG);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.USER_NAME);
                        SharePreferenceUtils.remove(UserInfoTangooActivity.this, CST_APPINFO.ISVIP);
                        UserInfoTangooActivity.this.setResult(200);
                        UserInfoTangooActivity.this.finish();
                    }
                })
                .build().post();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no stored token it shows a toast and sends no request. A 200 reply switches the label
     * to the bound text, which also blocks further bind attempts from onClick.
     */
    private void bindWechat(String openId, String accessToken) {
        String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            HttpRestClient.builder()
                    .setUrl("user/bind/weixin")
                    .setParams("token", token)
                    .setParams("openId", openId)
                    .setParams("accessToken", accessToken)
                    .setLoadingView(UserInfoTangooActivity.this)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                            BaseBean obj = gsonUtil.JsonStrToObject(response, BaseBean.class);
                            if (obj != null && obj.code == 200) {
                                ToastUtil.showShort(UserInfoTangooActivity.this, "绑定成功");
                                tvWechatLogin.setText("已绑定");
                            } else if (obj != null) {
                                ToastUtil.showShort(UserInfoTangooActivity.this, obj.message);
                            }
                        }
                    })
                    .build().post();
        } else {
            ToastUtil.showShort(UserInfoTangooActivity.this, "授权失败，请重新登录");
        }
    }

    /**
     * Fills the profile from user/info. A binding flag equal to 1 shows the bound text and any
     * other value shows the unbound text; these labels gate the binding clicks in onClick. A
     * non-200 code shows the server message.
     */
    private void getUserInfo() {
        String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("user/info")
                .setParams("token", token)
                .setLoadingView(UserInfoTangooActivity.this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<LoginBean> gsonUtil = new GSONUtil<>();
                        LoginBean obj = gsonUtil.JsonStrToObject(response, LoginBean.class);
                        if (obj != null && obj.code == 200) {
                            LoginBean.LoginParamsBean data = obj.data;
                            // Loads the portrait into the avatar view using the circle options
                            // prepared in onBindView.
                            Glide.with(UserInfoTangooActivity.this).load(data.portraitUrl).apply(options).into(settingUserTouxiang);
                            tvNickname.setText(data.name);
                            tv_mobile_no.setText(data.mobile);
                            if (obj.data.isWeiXinBinding == 1) {
                                tvWechatLogin.setText("已绑定");
                            } else {
                                tvWechatLogin.setText("未绑定");
                            }

                            if (obj.data.isQqBinding == 1) {
                                tvQqLogin.setText("已绑定");
                            } else {
                                tvQqLogin.setText("未绑定");
                            }
                        } else if (obj != null) {
                            ToastUtil.showShort(UserInfoTangooActivity.this, obj.message);
                        }
                    }
                })
                .build().post();
    }

    /**
     * Same flow as bindWechat against user/bind/qq: it needs a stored token, and a 200 reply flips
     * the QQ label to bound.
     */
    private void bindQQ(String openId, String accessToken) {
        String token = (String) SharePreferenceUtils.get(UserInfoTangooActivity.this, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            HttpRestClient.builder()
                    .setUrl("user/bind/qq")
                    .setParams("token", token).setParams("openId", openId).setParams("accessToken", accessToken)
                    .setLoadingView(UserInfoTangooActivity.this).success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                    BaseBean obj = gsonUtil.JsonStrToObject(response, BaseBean.class);
                    if (obj != null && obj.code == 200) {
                        ToastUtil.showShort(UserInfoTangooActivity.this, "绑定成功");
                        tvQqLogin.setText("已绑定");
                    } else if (obj != null) {
                        ToastUtil.showShort(UserInfoTangooActivity.this, obj.message);
                    }
                }
            }).build().post();
        } else {
            ToastUtil.showShort(UserInfoTangooActivity.this, "授权失败，请重新登录");
        }
    }

    private void FloatWindowInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
