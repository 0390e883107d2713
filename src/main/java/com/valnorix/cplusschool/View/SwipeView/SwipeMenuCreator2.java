/*
 * Same role as SwipeMenuCreator, plus a callback for when the list closes a menu after a button
 * tap.
 */
package com.valnorix.cplusschool.View.SwipeView;

/**
 * Fills the swipe menu of a row of a SwipeMenuExpandableListView, and hears when it closes.
 */
public interface SwipeMenuCreator2 {
    void create(SwipeMenu menu);

    void onDismiss(SwipeMenu menu);
}
