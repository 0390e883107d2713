// Stand-in for andbase's AbPullToRefreshView (com.ab.view.pullview.AbPullToRefreshView; andbase is not served).
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps one scrolling child: pulling down at its top refreshes (header), pulling up at its bottom loads more
 * (footer). c() / b() tell whether a refresh / load is running; e() / d() end them.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /** The header listener under its obfuscated name. */
    public interface b_2 extends OnHeaderRefreshListener {
    }

    /** The footer listener under its obfuscated name. */
    public interface a_2 extends OnFooterLoadListener {
    }

    private AbListViewHeader headerView;
    private AbListViewFooter footerView;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int touchSlop;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new AbListViewHeader(context);
        footerView = new AbListViewFooter(context);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = content();
            if (dy > touchSlop && pullRefreshEnable && (content == null || !content.canScrollVertically(-1))) {
                return true;
            }
            if (dy < -touchSlop && loadMoreEnable && (content == null || !content.canScrollVertically(1))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullRefreshEnable) {
                startHeaderRefresh();
            } else if (dy < -touchSlop && loadMoreEnable) {
                startFooterLoad();
            }
        }
        return true;
    }

    private void startHeaderRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private void startFooterLoad() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        footerView.setVisibility(VISIBLE);
        if (footerLoadListener != null) {
            footerLoadListener.onFooterLoad(this);
        }
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    /** Is a footer load running. */
    public boolean b() {
        return loading;
    }

    /** Is a header refresh running. */
    public boolean c() {
        return refreshing;
    }

    /** Ends the footer load. */
    public void d() {
        onFooterLoadFinish();
    }

    /** Ends the header refresh. */
    public void e() {
        onHeaderRefreshFinish();
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }
}
