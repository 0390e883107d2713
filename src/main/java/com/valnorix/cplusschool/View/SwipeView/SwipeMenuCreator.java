/*
 * Callback through which a list asks its screen to add buttons to a row's menu.
 */
package com.valnorix.cplusschool.View.SwipeView;

/**
 * Fills the swipe menu of a row of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
