/*
 * ViewGroup that places children left to right and wraps to a new row when the next child would
 * pass the right padding edge. onMeasure and onLayout walk the children in the same order with the
 * same wrapping rule, so the measured height matches the rows that layout produces, and gone
 * children are skipped in both. Spacing defaults to 5 dp, and each setter requests a new measure
 * and layout pass.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips) left to right and starts a new row when the next one does not fit;
 * rows and chips are kept apart by the vertical and horizontal spacing.
 */
public class FlowLayout extends ViewGroup {
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is converted from dp; e.g. density 3 gives 15 px for both gaps.
        int spacing = (int) (5 * context.getResources().getDisplayMetrics().density);
        mHorizontalSpacing = spacing;
        mVerticalSpacing = spacing;
    }

    public void setMHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setMVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the limit is never reached, so all children go on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check puts a child wider than the row on a row of its own instead of
            // opening an empty row before it.
            if (x > 0 && x + w > maxRowWidth) {
                height += rowHeight + mVerticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // widest is taken before the spacing is added, so a trailing gap is not counted in the
            // width.
            widest = Math.max(widest, x);
            x += mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Adds the last row, which the loop never closes, plus vertical padding; with no visible
        // children the height is just the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width; otherwise the widest row plus padding is used, capped
        // at the available size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is in local coordinates, since l and r are in the parent's coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure with x offset by the left padding; e.g. maxRight 300, x
            // 250 and w 80 start a new row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
