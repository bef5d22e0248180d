/*
 * Entry activity with no UI that the WeChat SDK delivers results to. Each intent, first or new,
 * goes through the shared IWXAPI to onReq or onResp, and then the activity finishes at once. Only
 * a successful sign-in response is acted on: its code goes to RainbowWeChat.getAccessToken.
 */
package com.velvavan.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velvavan.app.wechat.RainbowWeChat;

/**
 * Receives the WeChat app's answers. A granted sign-in passes its code on for the exchange; then
 * the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls back into onReq or onResp of this activity before finish runs.
        RainbowWeChat.getInstance().getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest delivery rather than the one that created
        // the activity.
        setIntent(intent);
        RainbowWeChat.getInstance().getWXAPI().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types, and failed or cancelled sign-ins, are ignored.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            RainbowWeChat.getInstance().getAccessToken(((SendAuth.Resp) baseResp).code);
        }
    }
}
