/*
 * Shows a web page under a title bar. Launch packs the URL and title as extras; on create,
 * initView reads them back, prepares the WebView through WebViewInitializer, keeps link clicks
 * inside that view and loads the URL. The back row finishes the activity.
 */
package com.velvavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavan.app.R;
import com.velvavan.app.web.WebViewInitializer;

public class WebFiveActivity extends Activity {

    private LinearLayout lt_back;
    private TextView tv_topbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    /**
     * The extras keys here must match the ones initView reads, or the title and URL come back
     * null.
     */
    public static void Launch(Context context, String webUrl, String title) {
        Intent intent = new Intent(context, WebFiveActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public void initView() {
        lt_back = findViewById(R.id.lt_back);
        tv_topbar_title = findViewById(R.id.tv_topbar_title);
        // getExtras() expects the activity to have been started with extras, as Launch does.
        String webUrl = getIntent().getExtras().getString("webUrl");
        String title = getIntent().getExtras().getString("title");
        tv_topbar_title.setText(title);
        WebView webView = findViewById(R.id.wb_content);
        // The view returned by the initializer replaces the one found in the layout, and all later
        // calls go to it.
        webView = new WebViewInitializer().initWebView(webView);
        //链接在当前WebView内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same view and returns true, so no other app is
                // asked to open it.
                view.loadUrl(url);
                return true;
            }
        });
        //加载需要显示的网页
        webView.loadUrl(webUrl);
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
