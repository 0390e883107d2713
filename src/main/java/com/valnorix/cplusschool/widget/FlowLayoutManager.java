/*
 * RecyclerView layout manager that puts every item in rows, left to right, wrapping when an item
 * would pass the right padding edge. onLayoutChildren scraps all attached views and then lays out
 * every adapter position in one pass, so all item views exist at once. With auto-measure on,
 * RecyclerView uses this pass to size itself to the rows, and scrolling is left at the base class
 * default.
 */
package com.valnorix.cplusschool.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays a RecyclerView's items (channel tags) left to right, starting a new row when the next one
 * does not fit. All items are laid out and the list grows to hold them (it does not scroll; it
 * sits in the page's scroll view). Item decorations give the spacing.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items wrap their content, so each row holds as many as fit.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is rebuilt on each pass; scrapped views are picked up again by
        // getViewForPosition below.
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Measuring through the layout manager applies item decoration insets, which is where
            // any space between items comes from.
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // No gaps are added here; a row's height is its tallest item including margins, so
            // items 40 and 48 tall start the next row 48 lower.
            if (x > left && x + width > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
