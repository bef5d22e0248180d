/*
 * Shows the web page whose URL is passed as the "webUrl" argument, in a WebView prepared by
 * WebViewInitializer, and keeps link navigation inside that view.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.web.WebViewInitializer;

public class CouserIntroductionFragment extends RainBowDelagate {

    @Override
    public Object setLayout() {
        return R.layout.fragment_couser_intro;
    }

    public static CouserIntroductionFragment newInstance(String webUrl) {
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        CouserIntroductionFragment fragment = new CouserIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        String webUrl = getArguments().getString("webUrl");
        WebView wb_webview = rootView.findViewById(R.id.wb_content);
        // Keeps the view returned by initWebView, since that is the one the client and URL are
        // then set on.
        wb_webview = new WebViewInitializer().initWebView(wb_webview);

        wb_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the fragment instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        wb_webview.loadUrl(webUrl);
    }


}
