/*
 * getView is final. It asks the subclass for a SwipeItem, passing the content view of a recycled
 * SwipeMenuLayout, then either wraps that item in a new layout or reuses the old one.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a SwipeMenuListView: a subclass makes each row's content (getSwipeItem), this
 * wraps it with the list's swipe menu.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    /**
     * When this is null, rows get an empty menu.
     */
    SwipeMenuListView listView;

    public abstract SwipeItem getSwipeItem(int position, View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        SwipeItem item = getSwipeItem(position, layout == null ? null : layout.contentView, parent);
        // A layout is reused only if the subclass marks the item as recycled and returns the same
        // content view; otherwise a new layout with a freshly built menu wraps it.
        if (layout == null || !item.recycled || layout.contentView != item.view) {
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            if (listView != null && listView.menuCreator != null) {
                listView.menuCreator.create(menu);
            }
            layout = new SwipeMenuLayout(item.view, menu, listView);
        } else {
            // A reused row closes its menu, so a menu left open does not show up on another
            // position.
            layout.closeMenu();
        }
        layout.position = position;
        return layout;
    }
}
