/*
 * Pairs a row's content view with a flag telling whether it came back from recycling, so the
 * caller knows whether to wrap it.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;

/**
 * A row's content view as an adapter made it, and whether it is a recycled one (already inside
 * its swipe layout) or new (to be wrapped in one).
 */
public class SwipeItem {
    final View view;
    final boolean recycled;

    public SwipeItem(View view, boolean recycled) {
        this.view = view;
        this.recycled = recycled;
    }
}
