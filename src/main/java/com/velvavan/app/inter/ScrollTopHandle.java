/*
 * Keeps one process-wide onScrollTopListener in a static field. Each new handle replaces it, the
 * static getter returns the latest one, and cancel clears it whichever instance set it.
 */
package com.velvavan.app.inter;

public class ScrollTopHandle {
    public static onScrollTopListener mScrollTopListener;

    public ScrollTopHandle(onScrollTopListener listener) {
        mScrollTopListener = listener;
    }

    public static onScrollTopListener getonScrollTopListener() {
        return mScrollTopListener;
    }

    public void cancel() {
        mScrollTopListener = null;
    }
}
