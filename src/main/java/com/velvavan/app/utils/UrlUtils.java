/*
 * Builds the agreement page addresses by appending fixed paths to the base URL; the context
 * argument is not read.
 */
package com.velvavan.app.utils;

import android.content.Context;

import com.velvavan.app.cst.CST_APPINFO;

/**
 * Addresses of the agreement pages.
 */
public class UrlUtils {

    public static String getUserProtocol(Context context) {
        return CST_APPINFO.BASE_URL + "api/protocol/user";
    }

    public static String getPrivateProtocol(Context context) {
        return CST_APPINFO.BASE_URL + "api/protocol/private";
    }
}
