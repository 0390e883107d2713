/*
 * Reads the arrow side and fill colour from the BubbleView attributes and fixes the arrow and
 * corner sizes in dp. path() gives a rounded box narrowed by the arrow's width on the arrow side,
 * joined with a triangle reaching out to that edge. Both bubble views share it.
 */
package com.valnorix.cplusschool.widget.bubbleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import edu.cn.sdcetCSchool.R;

/**
 * The outline of a chat bubble: a rounded box with a small arrow near the top of its left side
 * (a received message) or its right side (a sent one), as set by bubbleArrowLocation.
 */
class BubbleShape {
    static final int ARROW_LEFT = 0;
    static final int ARROW_RIGHT = 1;

    final int arrowLocation;
    final int color;
    final float arrowWidth;
    final float arrowHeight;
    final float arrowTop;
    final float radius;

    BubbleShape(Context context, AttributeSet attrs, int defaultColor) {
        float density = context.getResources().getDisplayMetrics().density;
        // When attrs is null, no attributes are found, so the arrow goes on the left and the
        // default colour is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        arrowLocation = a.getInt(R.styleable.BubbleView_bubbleArrowLocation, ARROW_LEFT);
        color = a.getColor(R.styleable.BubbleView_bubbleColor, defaultColor);
        a.recycle();
        arrowWidth = 6 * density;
        arrowHeight = 10 * density;
        arrowTop = 12 * density;
        radius = 6 * density;
    }

    Path path(int width, int height) {
        Path path = new Path();
        // The box gives up arrowWidth on the arrow side only; the other side runs to the view
        // edge.
        float left = arrowLocation == ARROW_LEFT ? arrowWidth : 0;
        float right = arrowLocation == ARROW_RIGHT ? width - arrowWidth : width;
        path.addRoundRect(new RectF(left, 0, right, height), radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        if (arrowLocation == ARROW_LEFT) {
            arrow.moveTo(left, arrowTop);
            // At density 2 the arrow is 12 px wide and 20 px high and starts 24 px down, so on the
            // left its tip is at (0, 34) and its base runs from (12, 24) to (12, 44).
            arrow.lineTo(0, arrowTop + arrowHeight / 2);
            arrow.lineTo(left, arrowTop + arrowHeight);
        } else {
            arrow.moveTo(right, arrowTop);
            arrow.lineTo(width, arrowTop + arrowHeight / 2);
            arrow.lineTo(right, arrowTop + arrowHeight);
        }
        arrow.close();
        // The union merges the triangle with the box into one outline, so a clip or fill covers
        // both without a seam.
        path.op(arrow, Path.Op.UNION);
        return path;
    }
}
