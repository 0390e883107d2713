/*
 * Extends the default AppBarLayout behavior: after each nested pre-scroll and nested scroll has
 * been handled by the superclass, it ends a non-touch (fling) nested scroll once the bar has
 * reached the edge it is moving toward. The two-argument constructor lets the behavior be created
 * from a layout attribute.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout behavior that stops non-touch (fling) nested scrolling once the bar has reached its top or bottom edge.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior{

    public FixAppBarLayoutBehavior(){
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy,child,target,type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses the unconsumed distance, which is the part of the scroll that the scrolling child
        // could not take.
        stopNestedScrollAtEdge(dyUnconsumed,child,target,type);
    }

    private void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type){
        if (type == ViewCompat.TYPE_NON_TOUCH){
            int topAndBottomOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded and -totalScrollRange means fully collapsed.
            // With a range of 200, an offset of -200 and dy > 0 stops the fling, and so do an
            // offset of 0 and dy < 0.
            boolean isStop = dy < 0 && topAndBottomOffset == 0 || dy > 0 && topAndBottomOffset == -abl.getTotalScrollRange();
            if (isStop) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
