/*
 * Group rows are returned bare. Child rows are wrapped in a SwipeMenuLayout when isChildSwipeable
 * says so, and the layout is reused the same way BaseSwipeAdapter does it. A recycled
 * SwipeMenuLayout is never given to the subclass as convertView for a bare row, since it wraps
 * another view.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * The adapter of a SwipeMenuExpandableListView: a subclass makes the group and child rows
 * (get*SwipeItem) and says which children can be swiped; the children get the list's menu.
 */
public abstract class SwipeExpandableAdapter extends BaseExpandableListAdapter {
    SwipeMenuExpandableListView listView;

    public abstract SwipeItem getGroupSwipeItem(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract SwipeItem getChildSwipeItem(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract boolean isGroupSelectable(int groupPosition);

    public abstract boolean isChildSwipeable(int groupPosition, int childPosition);

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled swipe layout is held back here, so the subclass gets null and inflates a
        // plain group row.
        return getGroupSwipeItem(groupPosition, isExpanded, convertView instanceof SwipeMenuLayout ? null : convertView, parent).view;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (!isChildSwipeable(groupPosition, childPosition)) {
            return getChildSwipeItem(groupPosition, childPosition, isLastChild,
                    convertView instanceof SwipeMenuLayout ? null : convertView, parent).view;
        }
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        SwipeItem item = getChildSwipeItem(groupPosition, childPosition, isLastChild, layout == null ? null : layout.contentView, parent);
        // Reuse needs the item marked as recycled and the same content view. Otherwise a new menu
        // is built by the list's creator, or stays empty when there is none.
        if (layout == null || !item.recycled || layout.contentView != item.view) {
            SwipeMenu menu = new SwipeMenu(parent.getContext());
            if (listView != null && listView.menuCreator != null) {
                listView.menuCreator.create(menu);
            }
            layout = new SwipeMenuLayout(item.view, menu, listView);
        } else {
            layout.closeMenu();
        }
        // Unlike BaseSwipeAdapter, the layout stores the group index and the child index
        // separately.
        layout.position = groupPosition;
        layout.childPosition = childPosition;
        return layout;
    }
}
