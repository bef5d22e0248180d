/*
 * Displays one picture full size with optional text below it. onCreate wires the shared top bar
 * and its back button, then showInfo reads the "picPath" and "content" extras from the starting
 * intent. It hands the path to Glide and shows the text view only when there is text to show.
 */
package com.velvavan.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavan.app.R;

/**
 * Shows a picture large with its text; started with the extras "picPath" and "content" (may be
 * null).
 */
public class ShowGroupInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_info);
        LinearLayout lt_back = findViewById(R.id.lt_back);
        TextView tv_topbar_title = findViewById(R.id.tv_topbar_title);
        ImageView img_picture = findViewById(R.id.img_picture);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_topbar_title.setText("查看大图");
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showInfo(img_picture, tv_content);
    }

    private void showInfo(ImageView img_picture, TextView tv_content) {
        // Both extras are read again on every onCreate, so a recreated activity shows the same
        // picture from the intent it was started with.
        String picPath = getIntent().getStringExtra("picPath");
        String content = getIntent().getStringExtra("content");
        Glide.with(this).load(picPath).into(img_picture);
        // Null and empty text are treated alike, and the view is set to GONE so no blank gap is
        // left. The VISIBLE branch restores a view that an earlier call may have hidden.
        if (content == null || content.length() == 0) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
    }
}
