/*
 * Plays one video passed in the intent extras "videoUrl" and "videoThumb", showing the thumbnail
 * with a play button until the user starts it. The status field drives a small state machine:
 * STOP, then LOADING while DownloadVideoTask fetches the file, then PLAYING, and back to STOP on
 * completion, failure, an explicit stop or onPause. resetButton maps each status to the play
 * button's visibility and icon, so every status change is followed by a call to it. A missing URL
 * closes the screen in onCreate.
 */
package com.callenor.tweemee.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.controller.task.DownloadVideoTask;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.video.core.VideoProcesser;

public class VideoActivity extends Activity {

    private VideoView videoView;
    private ProgressBar loading;
    private ImageView iv_play;
    private ImageView content_img;
    private RelativeLayout video_layout;
    private String videoThumb;
    private String videoUrl;
    private final int VIDEO_STATUE_PLAYING = 1;
    private final int VIDEO_STATUE_LOADING = 2;
    private final int VIDEO_STATUE_STOP = 3;
    /**
     * Starts in STOP so the first click begins a download.
     */
    private int status = VIDEO_STATUE_STOP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        videoThumb = intent.getStringExtra("videoThumb");
        videoUrl = intent.getStringExtra("videoUrl");

        // Views are looked up only when there is a URL; otherwise finish is called and initView
        // never runs.
        if (!TextUtils.isEmpty(videoUrl)) {
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        videoView = (VideoView) findViewById(R.id.video_content);
        loading = (ProgressBar) findViewById(R.id.loading);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        content_img = (ImageView) findViewById(R.id.img_content);

        /* 显示选中图片，以及播放按钮 */
        new ImageDisplayHelper().showVideoImage(content_img, videoThumb, VideoActivity.this);
        // The initial UI matches the STOP state: play button visible, spinner hidden.
        iv_play.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);


        /*** 给播放按钮添加监听事件 */
        iv_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click while PLAYING stops playback; a click while LOADING matches neither
                // branch and is ignored, so a second download cannot start.
                if (status == VIDEO_STATUE_PLAYING) {
                    stopVideoView();
                } else if (status == VIDEO_STATUE_STOP) {
                    status = VIDEO_STATUE_LOADING;
                    resetButton();
                    loading.setVisibility(View.VISIBLE);
                    downloadVideo(videoUrl);
                }


            }


            // Each call creates a new task; the whole video is fetched to a local path before
            // playback starts, and progress values from onProcess are not used.
            private void downloadVideo(String videoKey) {
                DownloadVideoTask dvt = new DownloadVideoTask(VideoActivity.this, new VideoProcesser.VideoProgressListener() {

                    @Override
                    public void onProcessComplete(final String videoPath) {

                        // An empty path from the listener signals a failed download.
                        if (!TextUtils.isEmpty(videoPath)) {
                            //视频下载完毕，开始播放
                            videoView.setVideoPath(videoPath);
                            loading.setVisibility(View.GONE);
                            status = VIDEO_STATUE_PLAYING;
                            resetButton();
                            videoView.start();
                            // When playback ends the screen returns to the STOP state with the
                            // thumbnail shown again.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    iv_play.setVisibility(View.VISIBLE);
                                    content_img.setVisibility(View.VISIBLE);
                                    status = VIDEO_STATUE_STOP;
                                    resetButton();
                                }
                            });

                            // The thumbnail is hidden only after playback has started, so the
                            // video surface shows through.
                            content_img.setVisibility(View.INVISIBLE);
                        } else {
                            //视频下载出错
                            loading.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                            content_img.setVisibility(View.VISIBLE);
                            status = VIDEO_STATUE_STOP;
                            resetButton();
                            Toast.makeText(VideoActivity.this, "您的网络不太稳定，推蜜加载失败，刷新试试吧！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onProcess(int progress) {


                    }

                });
                dvt.execute(videoKey);
            }
        });
    }

    public void stopVideoView() {

        // Acts only while something is playing; in other states, including LOADING, the UI is left
        // as it is.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            iv_play.setVisibility(View.VISIBLE);
            content_img.setVisibility(View.VISIBLE);
            status = VIDEO_STATUE_STOP;
            resetButton();
        }

    }

    /**
     * The null check covers calls made when initView never ran, such as onPause after finish for a
     * missing URL.
     */
    private void resetButton() {
        if (iv_play != null) {
            switch (status) {
                case VIDEO_STATUE_PLAYING:
                    iv_play.setVisibility(View.VISIBLE);
                    iv_play.setImageResource(R.drawable.btn_video_pause);
                    break;
                case VIDEO_STATUE_LOADING:
                    iv_play.setVisibility(View.GONE);
                    break;
                case VIDEO_STATUE_STOP:
                    iv_play.setVisibility(View.VISIBLE);
                    iv_play.setImageResource(R.drawable.btn_video_play);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback so it does not go on in the background; onResume does
        // not restart it.
        stopVideoView();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
