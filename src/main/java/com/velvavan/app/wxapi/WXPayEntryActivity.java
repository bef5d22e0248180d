package com.velvavan.app.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velvavan.app.wxpay.WxPay;

/**
 * Receives the WeChat pay result, hands it to the waiting WxPay and closes, as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPay.onPayResp(baseResp.errCode, baseResp.errStr);
        }
    }
}
