/*
 * Sends a WeChat APP payment request built from the server's JSON and routes the asynchronous
 * result back to its caller. sendPayReq parses the seven signed fields into a PayReq and parks its
 * listener in a static slot before handing the request to the SDK. onPayResp, called from
 * WXPayEntryActivity, takes the listener out of that slot and reports success, cancel or failure.
 * Only one payment can be waiting at a time.
 */
package com.velvavan.app.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.velvavan.app.wechat.RainbowWeChat;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * WeChat APP pay. payData is payment/createPayment's data: the JSON of the pay request. The
 * result comes back through WXPayEntryActivity to the listener of the latest request.
 */
public class WxPay {
    /**
     * Shared by all instances. Each sendPayReq overwrites it, so a listener replaced by a newer
     * request never hears back.
     */
    private static OnWxPayListener currentListener;
    private final String payData;
    private final OnWxPayListener listener;

    public WxPay(SupportActivity activity, String payData, OnWxPayListener listener) {
        this.payData = payData;
        this.listener = listener;
    }

    public void sendPayReq() {
        PayReq req = new PayReq();
        try {
            // Each of the seven keys is required. getString throws JSONException on a missing key,
            // so the listener fails with a parameter error and no request is sent.
            JSONObject json = new JSONObject(payData);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException | NullPointerException e) {
            listener.onFailed("支付参数错误");
            return;
        }
        // Set before sendReq, so a response that arrives through WXPayEntryActivity can always
        // find it.
        currentListener = listener;
        // sendReq returns false when the SDK cannot hand the request to WeChat. The slot is then
        // cleared and the listener told to install WeChat.
        if (!RainbowWeChat.getInstance().getWXAPI().sendReq(req)) {
            currentListener = null;
            listener.onFailed("请先安装微信");
        }
    }

    /**
     * Called by WXPayEntryActivity with the PayResp's errCode and errStr.
     */
    public static void onPayResp(int errCode, String errStr) {
        // Reading and clearing together delivers a response once. A second response finds null and
        // is dropped.
        OnWxPayListener listener = currentListener;
        currentListener = null;
        if (listener == null) {
            return;
        }
        // ERR_OK means success and ERR_USER_CANCEL gets a fixed cancel message. Any other code
        // passes WeChat's errStr through unchanged.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onFailed("支付取消");
        } else {
            listener.onFailed(errStr);
        }
    }

    public interface OnWxPayListener {
        void onSuccess();

        void onFailed(String msg);
    }
}
