/*
 * Opens a full-screen player for one video link passed in the intent. Launch packs the link into
 * the intent and starts the activity; onCreate checks the link, attaches a media controller and an
 * error handler, then starts playback at once. Playback pauses with the activity and is stopped
 * before it is destroyed. An empty link or a player error shows a short toast and closes the
 * screen.
 */
package com.velvavan.app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;

/**
 * Plays one video link full screen.
 */
public class PLVideoViewNewActivity extends Activity {

    private VideoView video_view;

    /**
     * flag is always false (a live flag); it is passed on but not used.
     */
    public static void Launch(Context context, String videoLink, boolean flag) {
        Intent intent = new Intent(context, PLVideoViewNewActivity.class);
        intent.putExtra("videoLink", videoLink);
        intent.putExtra("flag", flag);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        video_view = findViewById(R.id.video_view);
        String videoLink = getIntent().getStringExtra("videoLink");
        // A missing or empty link closes the screen before any player setup, so no playback is
        // attempted.
        if (videoLink == null || videoLink.length() == 0) {
            ToastUtil.showShort(this, "视频地址无效");
            finish();
            return;
        }
        video_view.setMediaController(new MediaController(this));
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showShort(PLVideoViewNewActivity.this, "播放失败");
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the toast and finish take its place.
                return true;
            }
        });
        video_view.setVideoURI(Uri.parse(videoLink));
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_view.pause();
    }

    @Override
    protected void onDestroy() {
        video_view.stopPlayback();
        super.onDestroy();
    }
}
