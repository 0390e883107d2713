// Stand-in for TwinklingRefreshLayout 1.0.7 (com.lcodecore.tkrefreshlayout): pull down to refresh, pull up to load more; b() and d() are the app's obfuscated finish calls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends RelativeLayout {

    private final FrameLayout headerContainer;
    private IHeaderView headerView;
    private View targetView;
    private j refreshListener;

    private float headHeight;
    private float maxHeadHeight;
    private boolean floatRefresh;
    private boolean enableOverScroll = true;
    private boolean enableLoadmore = true;
    private boolean enableRefresh = true;

    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private float downY;
    private int pullDirection; // 1 down, -1 up, 0 none
    private float pulled;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs is ignored, so the header heights and enable flags keep the defaults below until
        // their setters run, whereas the library reads them from its XML attributes.
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        headHeight = 80 * density;
        maxHeadHeight = 120 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(headerContainer, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the header stays above the content
        headerContainer.bringToFront();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHeaderView(IHeaderView header) {
        if (header == null) {
            return;
        }
        headerContainer.removeAllViews();
        headerView = header;
        headerContainer.addView(header.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private IHeaderView header() {
        if (headerView == null) {
            setHeaderView(new ProgressLayout(getContext()));
        }
        return headerView;
    }

    /** Height (dp) the header must be pulled to start a refresh, and keeps while refreshing. */
    public void setHeaderHeight(float headHeightDp) {
        headHeight = dp2px(headHeightDp);
    }

    /** Furthest (dp) the header can be pulled. */
    public void setMaxHeadHeight(float maxHeightDp) {
        maxHeadHeight = dp2px(maxHeightDp);
    }

    /** The header floats over the content instead of pushing it down. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableOverScroll(boolean enableOverScroll) {
        // Stored but never read here, whereas in the library it enables the bounce when a fling
        // reaches the content's top or bottom.
        this.enableOverScroll = enableOverScroll;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    /** The scrolling view whose top/bottom decides when a pull begins. */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOnRefreshListener(j refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private View target() {
        if (targetView != null) {
            return targetView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerContainer) {
                return child;
            }
        }
        return null;
    }

    private void setHeaderOffset(float offset) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = (int) offset;
        headerContainer.setLayoutParams(lp);
        View target = target();
        if (target != null && !floatRefresh) {
            target.setTranslationY(offset);
        }
    }

    // ---- gesture

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View target = target();
                if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
                    pullDirection = 1;
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && (target == null || !target.canScrollVertically(1))) {
                    pullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (pullDirection == 0) {
                    if (dy > touchSlop && enableRefresh) {
                        pullDirection = 1;
                    } else if (dy < -touchSlop && enableLoadmore) {
                        pullDirection = -1;
                    }
                }
                if (pullDirection == 1) {
                    pulled = Math.max(0, Math.min(dy, maxHeadHeight));
                    setHeaderOffset(pulled);
                    header().onPullingDown(pulled / headHeight, maxHeadHeight, headHeight);
                } else if (pullDirection == -1) {
                    // Pulling up only moves the content here, whereas the library also shows a
                    // bottom view under it, set with setBottomView.
                    pulled = Math.max(0, Math.min(-dy, maxHeadHeight));
                    View target = target();
                    if (target != null) {
                        target.setTranslationY(-pulled);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = pullDirection;
                pullDirection = 0;
                boolean far = pulled >= headHeight;
                pulled = 0;
                if (direction == 1) {
                    if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        // The header and content snap back at once here, whereas the library
                        // animates them back.
                        header().reset();
                        setHeaderOffset(0);
                    }
                } else if (direction == -1) {
                    if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        View target = target();
                        if (target != null) {
                            target.setTranslationY(0);
                        }
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- refresh and load more

    /** Shows the header at its height and calls the listener's refresh. */
    public void startRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        setHeaderOffset(headHeight);
        header().startAnim(maxHeadHeight, headHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Calls the listener's load more. */
    public void startLoadMore() {
        if (loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header().onFinish();
        header().reset();
        setHeaderOffset(0);
        if (refreshListener != null) {
            refreshListener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        View target = target();
        if (target != null) {
            target.setTranslationY(0);
        }
        if (refreshListener != null) {
            refreshListener.onFinishLoadMore();
        }
    }

    /**
     * Obfuscated finishLoadmore. The app also calls it to close the pull-down header after a
     * refresh (load more is off in those screens), so it ends whichever of the two is running.
     */
    public void b() {
        if (loadingMore) {
            finishLoadmore();
        } else {
            finishRefreshing();
        }
    }

    /** Obfuscated finishRefreshing. */
    public void d() {
        finishRefreshing();
    }
}
