// Plain stand-in for the Alipay payment SDK's PayTask (billing is not rebuilt): every payment
// answers "user cancelled" (resultStatus 6001), so nothing is ever paid. Only tests may shadow it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
