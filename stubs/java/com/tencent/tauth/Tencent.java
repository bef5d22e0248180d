// Plain stand-in for the QQ open SDK's Tencent entry (QQ sign-in is not rebuilt): login completes
// at once, on the main looper, for one fixed local stand-in account; logout clears it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final String OPEN_ID = "qq-standin-openid";
    static final String ACCESS_TOKEN = "qq-standin-token";
    static final long EXPIRES_IN = 7776000L;

    /** Whether the stand-in account is signed in. */
    private boolean signedIn;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers asynchronously with {openid, access_token, expires_in} of the stand-in account. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("openid", OPEN_ID);
                answer.put("access_token", ACCESS_TOKEN);
                answer.put("expires_in", EXPIRES_IN);
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
                return;
            }
            signedIn = true;
            listener.onComplete(answer);
        });
        return 0;
    }

    public void logout(Context context) {
        signedIn = false;
    }
}
