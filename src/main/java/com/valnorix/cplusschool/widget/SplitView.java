/*
 * Measures and stacks up to two children vertically, giving the first one the split ratio's share
 * of the height left after padding and the bar. The bar exists only while the ratio is above zero;
 * it is drawn in the gap below the first child. onBar finds the bar from the first child's
 * laid-out bottom, so dragging depends on a completed layout. A drag that starts on the bar is
 * intercepted from the children and converts the finger's y into a new ratio, which triggers a
 * fresh layout.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children stacked: the first (the question passage) gets the split ratio of the height, the
 * second (the answer area) the rest. Ratio 0 gives the answer area the whole height. While the
 * passage shows, a bar between the two can be dragged to move the split.
 */
public class SplitView extends ViewGroup {
    /**
     * Drag limits, which keep both panes at least 10% of the height; only a direct call to
     * setmSplitRatio can reach 0 or 1.
     */
    private static final float MIN_RATIO = 0.1f;
    private static final float MAX_RATIO = 0.9f;

    /**
     * Starts at 0, so until a ratio is set the answer area takes the whole height and there is no
     * bar.
     */
    private float mSplitRatio;
    private final int barHeight;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (12 * context.getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFFDDDDDD);
        setWillNotDraw(false);
    }

    public void setmSplitRatio(float ratio) {
        // Clamped to 0..1; requestLayout makes onMeasure and onLayout run again with the new
        // share.
        mSplitRatio = Math.max(0f, Math.min(1f, ratio));
        requestLayout();
    }

    private int bar() {
        return mSplitRatio > 0 ? barHeight : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The height left for the children. At 1000 px with no padding and a 36 px bar (12 dp at
        // density 3), 964 px remain.
        int available = Math.max(0, height - getPaddingTop() - getPaddingBottom() - bar());
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // With ratio 0.4 and 964 px, the first child gets 385 px (truncated) and the second 579
        // px.
        int topHeight = (int) (available * mSplitRatio);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With a single child, that child gets the whole available height whatever the ratio.
            int h = i == 0 && getChildCount() > 1 ? topHeight : available - (getChildCount() > 1 ? topHeight : 0);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
            if (i == 0 && getChildCount() > 1) {
                // The gap for the bar is left only after the first of two children, matching the
                // height that onMeasure took off.
                top += bar();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is painted after the children, in the gap between them, across the full width.
        super.dispatchDraw(canvas);
        if (bar() > 0 && getChildCount() > 1) {
            int barTop = getChildAt(0).getBottom();
            canvas.drawRect(0, barTop, getWidth(), barTop + bar(), barPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture away from the children only when it starts on the bar; an intercepted
        // DOWN then reaches onTouchEvent, which starts the drag.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = onBar(event.getY());
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int available = getHeight() - getPaddingTop() - getPaddingBottom() - bar();
                    if (available > 0) {
                        // Subtracting half the bar keeps the bar's centre under the finger. With y
                        // 500, a 36 px bar and 964 px available, the ratio is (500 - 18) / 964,
                        // about 0.5.
                        float ratio = (event.getY() - getPaddingTop() - bar() / 2f) / available;
                        setmSplitRatio(Math.max(MIN_RATIO, Math.min(MAX_RATIO, ratio)));
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                dragging = false;
                // UP and CANCEL are reported as handled only if they ended a drag.
                return was;
            default:
                return dragging;
        }
    }

    private boolean onBar(float y) {
        if (bar() == 0 || getChildCount() < 2) {
            return false;
        }
        int barTop = getChildAt(0).getBottom();
        // Both edges are inclusive, so a touch exactly on the first child's bottom counts as the
        // bar.
        return y >= barTop && y <= barTop + bar();
    }
}
