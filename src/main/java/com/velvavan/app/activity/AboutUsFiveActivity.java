/*
 * Shows the about page: Launch starts the activity from any Context, and onCreate fills the shared
 * top bar with a fixed title, writes the app name followed by " v" and the version name, and makes
 * the back area finish the activity.
 */
package com.velvavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jin.rainbow.utils.device.DeviceUtils;
import com.velvavan.app.R;

/**
 * 关于我们: the app name and its version.
 */
public class AboutUsFiveActivity extends Activity {

    /**
     * Adds no extras, so onCreate needs nothing from the intent.
     */
    public static void Launch(Context context) {
        Intent intent = new Intent(context, AboutUsFiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        LinearLayout lt_back = findViewById(R.id.lt_back);
        TextView tv_topbar_title = findViewById(R.id.tv_topbar_title);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_topbar_title.setText("关于我们");
        // With an app name of "Sample" and version name "1.2.0", the text reads "Sample v1.2.0".
        tv_version.setText(getString(R.string.app_name) + " v" + DeviceUtils.getAppVersionName(this));
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
