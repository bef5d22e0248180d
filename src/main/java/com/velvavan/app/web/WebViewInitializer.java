package com.velvavan.app.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Common WebView settings: JavaScript and DOM storage on.
 */
public class WebViewInitializer {

    public WebView initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        return webView;
    }
}
