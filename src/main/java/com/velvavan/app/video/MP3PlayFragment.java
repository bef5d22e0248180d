/*
 * Reads the item id from the arguments and posts it, with the stored token, to "fm/info". The
 * reply fills the title, author and cover and keeps videoLink. The play button toggles playback
 * through a MediaPlayer that is created and prepared asynchronously on the first press. prepared
 * and playWhenPrepared coordinate that asynchronous preparation with the user's presses.
 * releasePlayer resets the player after an error and when the fragment is destroyed.
 */
package com.velvavan.app.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.FMItemBean;
import com.velvavan.app.utils.SharePreferenceUtils;

/**
 * FM播放: loads one FM item from "fm/info" and plays its videoLink with MediaPlayer.
 */
public class MP3PlayFragment extends RainBowDelagate {

    /**
     * "fm/info" reply: data is one FM item.
     */
    public static class FMInfoBean extends BaseBean {
        /**
         * GSON fills this from the reply's data field.
         */
        public FMItemBean data;
    }

    private ImageView img_cover;
    private TextView tv_title;
    private TextView tv_author;
    private Button bt_play;
    private MediaPlayer mediaPlayer;
    private String videoLink;
    /**
     * Becomes true only in onPrepared; start and pause are only called once it is set.
     */
    private boolean prepared = false;
    /**
     * Records whether the user wants playback; the button shows 暂停 while it is true and 播放
     * otherwise.
     */
    private boolean playWhenPrepared = false;

    public static MP3PlayFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        MP3PlayFragment fragment = new MP3PlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_mp3_play;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "情感电台");
        img_cover = rootView.findViewById(R.id.img_cover);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_author = rootView.findViewById(R.id.tv_author);
        bt_play = rootView.findViewById(R.id.bt_play);
        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // getArguments is null unless the fragment was made through newInstance.
        getInfo(getArguments().getString("id"));
    }

    private void getInfo(String id) {
        // When not logged in, an empty token is sent.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("fm/info")
                .setParams("token", token)
                .setParams("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        FMInfoBean infoBean = new GSONUtil<FMInfoBean>().JsonStrToObject(response, FMInfoBean.class);
                        // A reply with another code shows the server message. A reply that cannot
                        // be parsed leaves the screen unchanged without a message.
                        if (infoBean != null && infoBean.code == 200 && infoBean.data != null) {
                            FMItemBean item = infoBean.data;
                            tv_title.setText(item.title);
                            tv_author.setText(item.author);
                            // The banner is used as the cover when present; otherwise picUrl is
                            // used.
                            String cover = !TextUtils.isEmpty(item.bannerUrl) ? item.bannerUrl : item.picUrl;
                            Glide.with(_mActivity).load(cover).into(img_cover);
                            // Until this reply arrives, videoLink stays null and a press on play
                            // only shows "暂无音频".
                            videoLink = item.videoLink;
                        } else if (infoBean != null) {
                            ToastUtil.showShort(_mActivity, infoBean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    private void togglePlay() {
        if (TextUtils.isEmpty(videoLink)) {
            ToastUtil.showShort(_mActivity, "暂无音频");
            return;
        }
        // The player is built once; later presses reuse it until releasePlayer sets it back to
        // null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // If play was pressed before preparation finished, playback starts here. If
                    // pause was pressed in between, the flag is false and the player stays idle.
                    if (playWhenPrepared) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting the flag makes the next press take the play branch and call start
                    // again.
                    playWhenPrepared = false;
                    bt_play.setText("播放");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastUtil.showShort(_mActivity, "播放失败");
                    // The player is released and set to null, so the next press builds a new one.
                    releasePlayer();
                    bt_play.setText("播放");
                    // Returning true marks the error as handled, so the completion listener is not
                    // called for it.
                    return true;
                }
            });
            try {
                mediaPlayer.setDataSource(videoLink);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                ToastUtil.showShort(_mActivity, "播放失败");
                releasePlayer();
                return;
            }
        }
        // Trace: the first press finds the flag false, sets it true and, since the player is not
        // yet prepared, only changes the text to 暂停; onPrepared then starts playback. A second
        // press finds the flag true and pauses.
        if (playWhenPrepared) {
            // 暂停
            playWhenPrepared = false;
            // A pause before preparation is skipped, because clearing the flag is enough to keep
            // onPrepared from starting playback.
            if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            bt_play.setText("播放");
        } else {
            // 播放
            playWhenPrepared = true;
            if (prepared) {
                mediaPlayer.start();
            }
            bt_play.setText("暂停");
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Both flags are cleared so that a new player starts from a clean state.
        prepared = false;
        playWhenPrepared = false;
    }

    @Override
    public void onDestroy() {
        // Releasing the player here stops the audio when the screen is destroyed.
        releasePlayer();
        super.onDestroy();
    }
}
