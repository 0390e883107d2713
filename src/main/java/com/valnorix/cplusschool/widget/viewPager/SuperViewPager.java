/*
 * Decides event by event whether the parent may take the gesture, tracking the last x position
 * between move events; the paging itself is left to ViewPager.
 */
package com.valnorix.cplusschool.widget.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * A ViewPager that can sit inside another pager (the answer pages of a test: one pager of
 * questions, each holding a pager of its sub-questions). While a finger drags sideways it keeps the
 * drag for itself as long as it can still turn a page that way; at its first or last page it lets
 * the outer pager take the drag.
 */
public class SuperViewPager extends ViewPager {
    private float lastX;

    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                if (parent != null) {
                    // Claims the gesture at once so the parent cannot intercept before the
                    // direction is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction of this step only, as lastX moves with every event.
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // A finger moving right (dx > 0) asks for the previous page, left for the next;
                // e.g. on the last page a leftward drag gives false and the parent may take over.
                // No movement keeps the claim.
                boolean canTurn = dx > 0 ? canScrollHorizontally(-1) : dx < 0 ? canScrollHorizontally(1) : true;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(canTurn);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    // Releases the claim so the next gesture starts afresh.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
