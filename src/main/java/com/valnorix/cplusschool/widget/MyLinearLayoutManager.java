/*
 * Vertical LinearLayoutManager with a switch that turns off vertical scrolling, for a RecyclerView
 * that sits inside a scrolling parent. It also catches IndexOutOfBoundsException thrown during
 * layout and logs it instead of letting it propagate.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The vertical list layout of the app's RecyclerViews; its scrolling can be switched off for lists
 * that sit inside a scroll view and scroll with it.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Read at each scroll check; no new layout is requested.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so turning the switch off blocks scrolling whatever the base
        // class says.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter's list changed between notify and layout; the next layout pass shows it
            e.printStackTrace();
        }
    }
}
