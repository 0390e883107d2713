/*
 * Holds the ordered button list for one row's swipe menu, together with the context the buttons
 * are built with.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped to the left, filled by the screen's menu creator.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Returns the live list in the order items were added, and that order is the index a button
     * tap reports.
     */
    List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    Context getContext() {
        return context;
    }
}
