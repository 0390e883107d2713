// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer): a player view that takes the URL and reports its state; no decoding is done.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Map;

public abstract class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected String url;
    protected String title;
    protected Map<String, String> mapHeadData;
    protected int currentState = CURRENT_STATE_NORMAL;
    protected VideoAllCallBack videoAllCallBack;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cacheWithPlay flag is ignored here, whereas GSYVideoPlayer uses it to cache the video
     * while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.title = title;
        this.mapHeadData = mapHeadData;
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /** Starts: with a URL the player is prepared and playing; without one it reports a start error. */
    public void startPlayLogic() {
        if (url == null || url.trim().isEmpty()) {
            currentState = CURRENT_STATE_ERROR;
            if (videoAllCallBack != null) {
                videoAllCallBack.onClickStartError(url, title, this);
            }
            return;
        }
        // Goes straight to playing and calls onPrepared at once, on the caller's thread;
        // GSYVideoPlayer prepares through its media player and reports onPrepared only when that
        // finishes.
        currentState = CURRENT_STATE_PREPAREING;
        currentState = CURRENT_STATE_PLAYING;
        if (videoAllCallBack != null) {
            videoAllCallBack.onPrepared(url, title, this);
        }
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume(boolean seek) {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    /** The video ran to its end. */
    public void onAutoCompletion() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        if (videoAllCallBack != null) {
            videoAllCallBack.onAutoComplete(url, title, this);
        }
    }

    public void release() {
        currentState = CURRENT_STATE_NORMAL;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getPlayUrl() {
        return url;
    }

    public Map<String, String> getMapHeadData() {
        return mapHeadData;
    }

    /** Leaves full window (see GSYVideoManager.backFromWindowFull). */
    public abstract void quitWindowFullscreen();
}
