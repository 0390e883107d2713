/*
 * Lays out its children exactly as a plain LinearLayout does. Both constructors call
 * readDisplayMetrics right after the super constructor, and that method reads the screen's width
 * and height in pixels.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {

    public interface DragListener {
    }

    public DragLinearLayout(Context context) {
        super(context);
        readDisplayMetrics();
    }

    public void readDisplayMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
    }

    public void setTouchListener(DragListener tl) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDisplayMetrics();
    }
}
