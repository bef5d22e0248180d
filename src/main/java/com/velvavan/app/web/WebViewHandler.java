/*
 * Process-wide singleton that loads a url into a delegate's WebView; a call made before the
 * delegate has created its view does nothing.
 */
package com.velvavan.app.web;

import android.webkit.WebView;

/**
 * Loads pages into a WebDelegateImpl's WebView.
 */
public class WebViewHandler {
    private static final WebViewHandler INSTANCE = new WebViewHandler();

    private WebViewHandler() {
    }

    public static WebViewHandler getInstance() {
        return INSTANCE;
    }

    public void loadPage(WebDelegateImpl delegate, String url) {
        WebView webView = delegate.getWebView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
