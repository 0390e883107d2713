/*
 * Lays out children from left to right and wraps them onto a new row when the next child would not
 * fit the available width. onMeasure measures every child, picks its own width from the measure
 * spec, groups the children into Line objects and sums the row heights. onLayout then places each
 * row's children using those Line objects, so it relies on a measure pass having run first.
 * Spacing, row gravity and a fill mode come from XML attributes or the setters. Each row is either
 * stretched across the full width or shifted by the chosen gravity.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class WarpLinearLayout extends ViewGroup {
    /**
     * Rebuilt on every onMeasure and read by onLayout.
     */
    private List<Line> lines;
    private LayoutAttributes attributes;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Row alignment code as applied in onLayout: 0 shifts rows to the right edge, 2 centers them,
     * and any other value leaves them at the left.
     */
    public int getGrivate() {
        return this.attributes.gravity;
    }

    public float getHorizontalSpace() {
        return this.attributes.horizontalSpace;
    }

    public float getVerticalSpace() {
        return this.attributes.verticalSpace;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int start_h = getPaddingTop();

        for (int i = 0; i < this.lines.size(); ++i) {
            int start_w = getPaddingLeft();
            Line line = this.lines.get(i);
            // Free width of this row. line.width already includes both paddings, so the remainder
            // is the unused space inside the padding.
            int leftSpace = getMeasuredWidth() - line.width;
            for (int j = 0; j < line.views.size(); ++j) {
                View view = line.views.get(j);
                // Fill mode spreads the free width evenly. A measured width of 300 and a row width
                // of 210 with two children leave 90 free, so each child widens by 45. Integer
                // division drops any remainder, so a few pixels can stay unused.
                if (isFull()) {
                    view.layout(start_w, start_h, start_w + view.getMeasuredWidth() + leftSpace / line.views.size(), start_h + view.getMeasuredHeight());
                    start_w = (int)(start_w + (view.getMeasuredWidth() + this.attributes.horizontalSpace + leftSpace / line.views.size()));
                } else {
                    // Without fill, every child in the row gets the same offset, so the whole row
                    // moves as a block.
                    switch (getGrivate()) {
                        default:
                            view.layout(start_w, start_h, start_w + view.getMeasuredWidth(), start_h + view.getMeasuredHeight());
                            break;
                        case 2:
                            int gravity_left = start_w + leftSpace / 2;
                            view.layout(gravity_left, start_h, gravity_left + view.getMeasuredWidth(), start_h + view.getMeasuredHeight());
                            break;
                        case 0:
                            int gravity_right = start_w + leftSpace;
                            view.layout(gravity_right, start_h, gravity_right + view.getMeasuredWidth(), start_h + view.getMeasuredHeight());
                    }
                    start_w = (int)(start_w + (view.getMeasuredWidth() + this.attributes.horizontalSpace));
                }
            }
            // Each row advances by its tallest child plus verticalSpace; shorter children stay
            // top-aligned.
            start_h = (int)(start_h + (line.height + this.attributes.verticalSpace));
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int i;
        // Children are measured with this view's own specs first, because both the width sums and
        // the row breaking below use their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        switch (widthMode) {
            // The children in one row plus padding, capped at the offered size.
            case MeasureSpec.AT_MOST:
                width = 0;

                for (i = 0; i < getChildCount(); ++i) {
                    if (i != 0) {
                        width = (int)(width + this.attributes.horizontalSpace);
                    }

                    width += getChildAt(i).getMeasuredWidth();
                }

                width += getPaddingLeft() + getPaddingRight();
                if (width > widthSize) {
                    width = widthSize;
                }
                break;
            // The width of everything in one unbroken row.
            case MeasureSpec.UNSPECIFIED:
                width = 0;

                for (i = 0; i < getChildCount(); ++i) {
                    if (i != 0) {
                        width = (int)(width + this.attributes.horizontalSpace);
                    }

                    width += getChildAt(i).getMeasuredWidth();
                }

                width += getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            default:
                width = widthSize;
        }

        Line line = new Line();
        this.lines = new ArrayList();

        // Breaking rule: a child starts a new row when the current width plus the child plus
        // horizontalSpace exceeds width. With width 300, no padding, spacing 10 and three 100-wide
        // children, the checks are 110, 210 and 320, so the third child wraps. The spacing is
        // counted even for a row's first child.
        for (i = 0; i < getChildCount(); ++i) {
            if (line.width + getChildAt(i).getMeasuredWidth() + this.attributes.horizontalSpace > width) {
                // A child that does not fit even in an empty row gets a row of its own, which is
                // closed at once, so oversized children never share a row.
                if (line.views.size() == 0) {
                    line.addView(getChildAt(i));
                    this.lines.add(line);
                    line = new Line();
                } else {
                    this.lines.add(line);
                    line = new Line();
                    line.addView(getChildAt(i));
                }
            } else {
                line.addView(getChildAt(i));
            }
        }

        // Appends the row still being filled; an empty trailing row left by the oversized case is
        // skipped.
        if (line.views.size() > 0 &&!this.lines.contains(line)) {
            this.lines.add(line);
        }

        // Height is both paddings plus every row height, with verticalSpace added only between
        // rows.
        int height = getPaddingTop() + getPaddingBottom();

        for (i = 0; i < this.lines.size(); ++i) {
            if (i != 0) {
                height = (int)(height + this.attributes.verticalSpace);
            }

            height = (int)(height + this.lines.get(i).height);
        }

        // AT_MOST keeps the content height when it fits and otherwise falls through to use the
        // offered size. EXACTLY always uses the offered size, and UNSPECIFIED keeps the content
        // height.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                if (height <= heightSize) {
                    break;
                }
            case MeasureSpec.EXACTLY:
                height = heightSize;
            case MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);

    }

    /**
     * The setters only change the stored attributes; the change shows on the next measure and
     * layout pass.
     */
    public void setGrivate(int gravity) {
        this.attributes.gravity = gravity;
    }

    public void setHorizontalSpace(float horizontalSpace) {
        this.attributes.horizontalSpace = horizontalSpace;
    }

    public void setIsFull(boolean full) {
        this.attributes.full = full;
    }

    public void setVerticalSpace(float verticalSpace) {
        this.attributes.verticalSpace = verticalSpace;
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isFull() {
        return this.attributes.full;
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributes = new LayoutAttributes(context, attrs);
    }

    /**
     * Attribute values read once at construction. With no AttributeSet every field stays 0 or
     * false: no spacing, no fill, and gravity 0, which onLayout treats as right alignment.
     */
    private static final class LayoutAttributes {
        private int gravity;
        private float horizontalSpace;
        private float verticalSpace;
         private boolean full;

        LayoutAttributes(Context context, AttributeSet attrs) {
            if (attrs == null) return;


            // Values missing from the XML fall back to the WarpLinearLayoutDefault style, and then
            // to the current zero fields.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WarpLinearLayout, 0, R.style.WarpLinearLayoutDefault);
            this.gravity = typedArray.getInt(R.styleable.WarpLinearLayout_warpGravity, this.gravity);
            this.horizontalSpace = typedArray.getDimension(R.styleable.WarpLinearLayout_warpHorizontalSpace, this.horizontalSpace);
            this.verticalSpace = typedArray.getDimension(R.styleable.WarpLinearLayout_warpVerticalSpace, this.verticalSpace);
            this.full = typedArray.getBoolean(R.styleable.WarpLinearLayout_warpIsFull, this.full);
        }
    }
    /**
     * One wrapped row: its children, its width accumulated from horizontal padding, children and
     * spacing, and the height of its tallest child.
     */
    private final class Line {
        private List<View> views;
        private int width;
        private int height;

        private Line() {
            this.views = new ArrayList();
           // Starting from the padding lets onMeasure compare a row's width directly with the
           // whole view width.
           this.width = (getPaddingLeft() + getPaddingRight());
            this.height = 0;
        }

        private void addView(View view) {
            // Spacing is added only between children, never before the first one.
            if (this.views.size() != 0) {
                this.width = (int)(this.width + attributes.horizontalSpace);
            }
            this.height = (this.height > view.getMeasuredHeight()? this.height: view.getMeasuredHeight());
            this.width += view.getMeasuredWidth();
            this.views.add(view);
        }
    }
}
