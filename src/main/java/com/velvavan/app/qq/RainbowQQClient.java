/*
 * Wraps the QQ SDK's Tencent object in a lazily created singleton, built from QQ_APP_ID and the
 * application context. One callback is stored through setIQQSignInCallback, which replaces any
 * earlier one; it must be set before a sign-in answers. QQSignIn asks the SDK to log in with scope
 * "all". On completion it reads openid and access_token and switches to the main thread, where it
 * shows a failure toast if either value is empty and otherwise calls the callback. SDK errors show
 * the same toast, and a cancel is silent.
 */
package com.velvavan.app.qq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velvavan.app.cst.CST_APPINFO;

import org.json.JSONObject;

/**
 * QQ sign-in through the QQ SDK. The SDK's answer {openid, access_token, expires_in} goes
 * straight to the stored callback on the main thread, so callers need not forward
 * onActivityResult.
 */
public class RainbowQQClient {
    private static RainbowQQClient instance;
    private final Tencent tencent;
    /**
     * The handler is bound to the main looper, so the toast and callback run on the UI thread
     * whatever thread the SDK answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single field shared by all sign-ins, so the callback set last receives every later answer.
     */
    private IQQSignInCallback signInCallback;

    private RainbowQQClient() {
        tencent = Tencent.createInstance(CST_APPINFO.QQ_APP_ID, RainBow.getApplication());
    }

    /**
     * synchronized makes sure that concurrent first calls still create only one instance.
     */
    public static synchronized RainbowQQClient getInstance() {
        if (instance == null) {
            instance = new RainbowQQClient();
        }
        return instance;
    }

    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Returns this so calls can chain, as in
     * getInstance().setIQQSignInCallback(cb).QQSignIn(activity).
     */
    public RainbowQQClient setIQQSignInCallback(IQQSignInCallback callback) {
        this.signInCallback = callback;
        return this;
    }

    public void QQSignIn(Activity activity) {
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A response that is not a JSONObject becomes an empty object. optString then
                // returns "", which leads to the failure toast.
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
                final String openId = json.optString("openid");
                final String accessToken = json.optString("access_token");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback, a successful sign-in is dropped without notice.
                        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                            ToastUtil.showShort(RainBow.getApplication(), "QQ登录失败");
                        } else if (signInCallback != null) {
                            signInCallback.onSignInSuccess(openId, accessToken);
                        }
                    }
                });
            }

            @Override
            public void onError(UiError uiError) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(RainBow.getApplication(), "QQ登录失败");
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
