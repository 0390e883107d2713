/*
 * Plays one video in a GSY standard player, taking its URL, title, description, cover image and
 * collect status from intent extras, and lets the user add or remove it from a collection.
 * onCreate configures the player through an option builder, attaches a Cookie header built from
 * the stored web_token, and starts playback at once. Rotation stays disabled until the player
 * reports it is prepared, and isPrepared and isPause then gate configuration changes and release.
 * The collect button appears only when the o_type extra is 2, and collectState is flipped inside
 * the request handlers' handleData. On back, the video id is returned as the activity result.
 */
package com.valnorix.cplusschool.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放窗口
 */

public class VideoPlayerAcitivity extends ImmersiveBaseActivity{

    /**
     * The player embedded in the layout; in fullscreen a separate window player may be shown,
     * which getCurrentPlayer resolves.
     */
    private StandardGSYVideoPlayer videoPlayer;

    /**
     * Set in onPause and cleared in onResume; while true, configuration changes are not forwarded
     * to the player.
     */
    private boolean isPause;
    private OrientationUtils orientationUtils;
    private ImageView collectIcon ;
    /**
     * Greater than 0 means collected. It starts from the vi_collect extra and is set to 1 or 0 by
     * addCollect and removeCollect.
     */
    private int collectState = 0;


    /**
     * Shows the player's own title and back button and routes the back button through
     * onBackPressed, so it takes the same exit path as the system back key.
     */
    private void setupBackButton() {
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerAcitivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Portrait orientation is restored first, so leaving never keeps the screen in landscape.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // If the player was in window fullscreen, this press only leaves fullscreen and the
        // activity stays open.
        if(GSYVideoManager.backFromWindowFull(this)){
            return ;
        }
        LogUtils.logError("onBackPressed", "onBackPressed");
        Intent intent = new Intent() ;
        // The caller receives the vi_id extra back under the key "viId" together with RESULT_OK.
        intent.putExtra("viId", getIntent().getStringExtra("vi_id"));
        setResult(RESULT_OK, intent);
        super.onBackPressed() ;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is passed to the player only after playback is prepared and while the activity
        // is in the foreground.
        if (isPrepared && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
        }
    }
    /**
     * Becomes true in onPrepared; until then onConfigurationChanged forwards nothing and onDestroy
     * skips releasing the player.
     */
    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        videoPlayer = (StandardGSYVideoPlayer)findViewById(R.id.detail_player);
        TextView desView = (TextView) findViewById(R.id.tv_des);
        TextView videoTitleView = (TextView) findViewById(R.id.tv_vname);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        RelativeLayout collectButton =  (RelativeLayout) findViewById(R.id.rl_collect);
        collectState = getIntent().getIntExtra("vi_collect",0);
        // The collect button is shown only for o_type 2, with its icon selected when collectState
        // is above 0; any other or missing value hides it.
        if(getIntent().getIntExtra("o_type",-1) == 2){
            collectButton.setVisibility(View.VISIBLE);
            if(collectState > 0){
                collectIcon.setSelected(true);
            }else{
                collectIcon.setSelected(false);
            }
        }else{
            collectButton.setVisibility(View.GONE);
        }
        desView.setText(getIntent().getStringExtra("vi_des"));
        String videoURL = getIntent().getStringExtra("videoUrl");
        String videoTitle = getIntent().getStringExtra("vi_title");
        videoTitleView.setText(videoTitle);
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imageUrl = getIntent().getStringExtra("imgUrl");
        GlideManager.getInstance().loadImageWithDefaults(this, imageUrl, imageView);
        //设置返回键
        setupBackButton();
        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //准备好之前不允许旋转
        orientationUtils.setEnable(false);
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        String cookieValue = sharePreferenceUtils.getString("web_token","");
        // The stored token travels as the CTTICKET cookie through the header map that is passed to
        // setMapHeadData below.
        String Cookie = "CTTICKET="+cookieValue;
        Map<String,String> headMap = new HashMap<>();
        headMap.put("Cookie",Cookie);
        // Turns on touch gestures, turns off automatic rotation, landscape locking and caching,
        // lets the video size decide fullscreen, and shows the fullscreen lock; the callback and
        // lock listener tie the orientation helper to the player state.
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setCacheWithPlay(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoURL)
                .setMapHeadData(headMap)
                .setVideoTitle(videoTitle)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPrepared = true;
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // After leaving fullscreen the screen is turned back to portrait.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the controls are locked, rotation is disabled, and unlocking enables it
                // again.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);

        // Playback starts immediately, without waiting for a tap on the start button.
        videoPlayer.startPlayLogic();

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(VideoPlayerAcitivity.this, true, true);
            }
        });

        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap removes the video when collectState shows it is collected and adds it
                // otherwise; the icon is left unchanged until a handler responds.
                if(collectState > 0){
                    removeCollect();
                }else{
                    addCollect();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if it was prepared, while the orientation listener is
        // released whenever the helper exists.
        if (isPrepared) {
            getCurrentPlayer().release();
        }
        if (orientationUtils != null){
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        // Pauses whichever player is on screen, so the fullscreen copy is paused too when it is
        // showing.
        getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    /**
     * Sends an addVideoCollect request with the ROLE_ID preference as userid and the vi_id extra
     * as videoID. State and icon change only in handleData, so a request that never reaches it
     * leaves the button as it was.
     */
    private void addCollect(){
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        ServerRequestParams requestParams = new ServerRequestParams("addVideoCollect");
        requestParams.put("userid",sharePreferenceUtils.getString("ROLE_ID",""));
        requestParams.put("videoID",getIntent().getStringExtra("vi_id"));
        e.a(this).a(AppConfig.secondaryApiUrl,
            requestParams,new BaseJsonHandler(this,false,requestParams){
                @Override
                public void handleData(String data) {
                    collectState = 1;
                    collectIcon.setSelected(true);
                }
            });
    }

    /**
     * Mirrors addCollect with a delVideoCollect request; handleData resets collectState to 0 and
     * deselects the icon.
     */
    private void removeCollect(){
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        ServerRequestParams requestParams = new ServerRequestParams("delVideoCollect");
        requestParams.put("userid",sharePreferenceUtils.getString("ROLE_ID",""));
        requestParams.put("videoID",getIntent().getStringExtra("vi_id"));
        e.a(this).a(AppConfig.secondaryApiUrl,
            requestParams,new BaseJsonHandler(this,false,requestParams){
                @Override
                public void handleData(String data) {
                    collectState = 0;
                    collectIcon.setSelected(false);
                }
            });
    }

    /**
     * Returns the full-window player while fullscreen is active, otherwise the embedded one, so
     * pause, resume and release act on the player actually shown.
     */
    private GSYVideoPlayer getCurrentPlayer() {
        if (videoPlayer.getFullWindowPlayer() != null) {
            return videoPlayer.getFullWindowPlayer();
        }
        return videoPlayer;
    }

}
