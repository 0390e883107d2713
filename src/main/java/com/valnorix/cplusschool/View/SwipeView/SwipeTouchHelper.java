/*
 * Turns sideways drags on a list into scroll offsets of the touched SwipeMenuLayout. A down event
 * picks the row and remembers where the touch and the row's scroll started. Once a move passes the
 * touch slop and is more horizontal than vertical, it sets swiping and scrolls the row. Up or
 * cancel then snaps the row open or shut. A true result from onTouch tells the owning list to
 * swallow the event.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * The swipe gesture of the two swipe lists: a sideways drag on a row moves its menu in or out,
 * and on release the menu opens when more than half of it shows; the row swiped last is the
 * touch view.
 */
class SwipeTouchHelper {
    private final AbsListView list;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    SwipeMenuLayout touchView;

    SwipeTouchHelper(AbsListView list) {
        this.list = list;
        // The slop is scaled to the screen density, so small finger jitter does not start a swipe.
        this.touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /** True when the event belongs to a swipe (the list must not handle it as a scroll/click). */
    boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                // Outside any row, pointToPosition gives -1, the index goes negative and
                // getChildAt returns null, so row becomes null.
                View child = list.getChildAt(list.pointToPosition((int) downX, (int) downY) - list.getFirstVisiblePosition());
                SwipeMenuLayout row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // Only one menu stays open: touching another row or empty space closes the one
                // open before.
                if (touchView != null && touchView != row && touchView.isOpen()) {
                    touchView.closeMenu();
                }
                touchView = row;
                // Starting from the current offset lets an open row be dragged closed from where
                // it already is.
                startScroll = row == null ? 0 : row.getScrollX();
                // The down event is always passed on, so the list can still handle a plain tap or
                // scroll.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A swipe can only start with a row under the finger, so touchView is non-null in
                // the branches below.
                if (!swiping && touchView != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                }
                if (swiping) {
                    // Dragging left makes dx negative and the offset larger. From 0, a 120-pixel
                    // left drag gives swipeTo(120); an open row at 300 dragged 100 pixels right
                    // goes to 200.
                    touchView.swipeTo(startScroll - (int) dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Half the menu width is the cut-off: with a 300-pixel menu, an offset of 160
                    // opens it and 150 closes it.
                    if (touchView.getScrollX() > touchView.menuWidth() / 2) {
                        touchView.openMenu();
                    } else {
                        touchView.closeMenu();
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers going down, are swallowed only while a
                // swipe is in progress.
                return swiping;
        }
    }
}
