/*
 * Keeps only the resultStatus value from an Alipay result string and drops the other fields. A
 * null or empty input leaves the status null, as does a string without a resultStatus part.
 */
package com.velvavan.app.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}". "9000" = paid, "8000" = being
 * confirmed, "6001" = cancelled by the user.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits only at a semicolon that is followed by a key and "={", so semicolons inside
        // braces stay. For example, "resultStatus={9000};memo={a;b}" yields "resultStatus={9000}"
        // and "memo={a;b}", which gives a status of "9000".
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
