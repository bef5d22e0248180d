/*
 * Fragment that builds its WebView in code, applies the shared settings from WebViewInitializer
 * and loads the url stored in its arguments. Link taps load inside the same WebView. Back steps
 * through page history before leaving the fragment. The view is stopped and destroyed together
 * with the fragment's view. WebViewHandler reaches the view through getWebView to load later
 * pages.
 */
package com.velvavan.app.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A child fragment holding one WebView that loads the given url; links open inside it.
 */
public class WebDelegateImpl extends SupportFragment {
    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static WebDelegateImpl create(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebDelegateImpl delegate = new WebDelegateImpl();
        delegate.setArguments(args);
        return delegate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebViewInitializer().initWebView(new WebView(getContext()));
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // With no arguments or no url, the WebView stays blank until a page is loaded through
        // getWebView.
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    /**
     * Null until onCreateView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
