/*
 * Plays the video whose address comes in the "url" value, in a VideoView with the platform
 * MediaController. Playback starts once the address is set and stops when the activity is
 * destroyed.
 */
package com.ralnora.android.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralnora.android.base.BaseSimpleActivity;
import com.ralnora.compbase.R;

/**
 * desc   : 视频播放（参数 "url" 为视频地址），带系统播放控制条
 */
public final class PlayEmptyControlActivity extends BaseSimpleActivity {

    private VideoView mVideoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        mVideoView = findViewById(R.id.vv_play_video);
        // The controller is attached in initView, before initData sets the address and starts
        // playback.
        mVideoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initData() {
        super.initData();
        mVideoView.setVideoURI(Uri.parse(getString("url")));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the VideoView lets go of its player while the activity
        // is still being torn down.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
