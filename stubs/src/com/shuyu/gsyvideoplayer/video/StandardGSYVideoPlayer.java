// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): the standard player view with title, back and fullscreen buttons
// (24dp, the app's placeholder art ph_back and ph_expand; the back button has the library's id back); draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import edu.cn.sdcetCSchool.R;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private LockClickListener lockClickListener;
    private boolean needLockFull;
    private StandardGSYVideoPlayer fullWindowPlayer;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        int buttonSize = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        backButton = new ImageView(context);
        backButton.setId(R.id.back);
        backButton.setImageResource(R.drawable.ph_back);
        backButton.setVisibility(GONE);
        titleTextView = new TextView(context);
        titleTextView.setVisibility(GONE);
        top.addView(backButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(R.drawable.ph_expand);
        addView(fullscreenButton, new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.END));
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, java.util.Map<String, String> mapHeadData, String title) {
        boolean ok = super.setUp(url, cacheWithPlay, mapHeadData, title);
        titleTextView.setText(title);
        return ok;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) {
            removeView(thumbImageView);
        }
        thumbImageView = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer;
    }

    /** Opens a full-window copy of this player over the activity's content, continuing its state. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // In this stub actionBar and statusBar are ignored, so the bars stay shown, unlike the
        // library, which hides them when these are true.
        if (fullWindowPlayer != null || !(context instanceof Activity)) {
            return fullWindowPlayer;
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(context);
        full.setUp(url, false, mapHeadData, title);
        full.currentState = currentState;
        full.videoAllCallBack = videoAllCallBack;
        full.lockClickListener = lockClickListener;
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullWindowPlayer = full;
        GSYVideoManager.setFullWindowOwner(this);
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    @Override
    public void quitWindowFullscreen() {
        StandardGSYVideoPlayer full = fullWindowPlayer;
        if (full == null) {
            return;
        }
        currentState = full.currentState;
        ViewGroup parent = (ViewGroup) full.getParent();
        if (parent != null) {
            parent.removeView(full);
        }
        fullWindowPlayer = null;
        GSYVideoManager.setFullWindowOwner(null);
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, title, this);
        }
    }

    /** Rotation while playing: landscape enters full window, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        // In this stub orientationUtils is ignored, while the library also enables it again on the
        // way back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullWindowPlayer == null) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (fullWindowPlayer != null) {
            quitWindowFullscreen();
        }
    }
}
