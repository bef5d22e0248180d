/*
 * Holds one process-wide WeChat API handle, registered with the app id on first use, and sends
 * sign-in and web-page share requests through it. The callback must be set before WeChatSignIn is
 * called. The code later handed to getAccessToken is exchanged over HTTP by OkHttp on a background
 * thread. A valid answer reaches the single stored callback on the main thread. Network, parse or
 * missing-field failures only show a toast on the main thread, and the callback hears nothing.
 */
package com.velvavan.app.wechat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvavan.app.R;
import com.velvavan.app.cst.CST_APPINFO;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat sign-in and sharing through the WeChat open SDK. The sign-in answer reaches
 * WXEntryActivity, whose code is exchanged here for openid and access_token at the OAuth URL;
 * the pair goes to the stored callback on the main thread.
 */
public class RainbowWeChat {
    /**
     * The app secret sent with the code exchange (the stand-in OAuth route does not check it).
     */
    private static final String WX_APP_SECRET = "";
    /**
     * Created lazily under the class lock in getInstance, so the API is registered only once per
     * process.
     */
    private static RainbowWeChat instance;
    private final IWXAPI api;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Only the last callback set is kept; it is read when the answer arrives, not when the request
     * is sent.
     */
    private IWeChatSignInCallback signInCallback;

    private RainbowWeChat() {
        api = WXAPIFactory.createWXAPI(RainBow.getApplication(), CST_APPINFO.WX_APP_ID, false);
        api.registerApp(CST_APPINFO.WX_APP_ID);
    }

    public static synchronized RainbowWeChat getInstance() {
        if (instance == null) {
            instance = new RainbowWeChat();
        }
        return instance;
    }

    public IWXAPI getWXAPI() {
        return api;
    }

    /**
     * Returns this so a caller can chain WeChatSignIn right after setting the callback.
     */
    public RainbowWeChat setIWeChatSignInCallback(IWeChatSignInCallback callback) {
        this.signInCallback = callback;
        return this;
    }

    /**
     * Asks the WeChat app for an authorisation code. Without the WeChat app nothing comes back.
     */
    public void WeChatSignIn() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "velvavan_sign_in";
        api.sendReq(req);
    }

    /**
     * Shares a web page link: scene 0 = chat, 1 = moments.
     */
    public void ShareStringWx(String url, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = RainBow.getApplication().getString(R.string.app_name);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each share its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1 falls back to a chat share, so an unexpected value such as 2 goes
        // to chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Exchanges the code from SendAuth.Resp for openid and access_token, off the main thread.
     */
    public void getAccessToken(String code) {
        HttpUrl url = HttpUrl.get(CST_APPINFO.WECHAT_OAUTH_URL).newBuilder()
                .addQueryParameter("appid", CST_APPINFO.WX_APP_ID)
                .addQueryParameter("secret", WX_APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        // enqueue runs its callbacks on an OkHttp worker thread, which is why both outcomes post
        // to the main looper.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onSignInFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // optString returns an empty string for a missing key, so an error reply
                    // without these fields falls into the failure branch below.
                    final String openId = json.optString("openid");
                    final String accessToken = json.optString("access_token");
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
                        onSignInFailed();
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (signInCallback != null) {
                                signInCallback.onSignInSuccess(openId, accessToken);
                            }
                        }
                    });
                } catch (Exception e) {
                    onSignInFailed();
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return and a parse exception.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main looper because it is called from OkHttp's background callbacks, where a
     * toast cannot be shown directly.
     */
    private void onSignInFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(RainBow.getApplication(), "微信登录失败");
            }
        });
    }
}
