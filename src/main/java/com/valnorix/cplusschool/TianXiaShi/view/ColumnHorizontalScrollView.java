/*
 * Keeps two shade images in step with the horizontal scroll. The left shade shows once the row has
 * scrolled away from its start, and the right one shows while content remains past the right edge.
 * setParams stores the views and applies the state at once, and every scroll recomputes it. Until
 * setParams runs, the update does nothing.
 */
package com.valnorix.cplusschool.TianXiaShi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The scrolling row of channel tabs on the news screen: the left and right shades show while
 * there are tabs hidden on that side.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private View contentLayout;
    private ImageView leftShade;
    private ImageView rightShade;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(Activity activity, int screenWidth, View contentLayout, ImageView leftShade,
                          ImageView rightShade, View moreColumnsLayout, View columnLayout) {
        this.screenWidth = screenWidth;
        this.contentLayout = contentLayout;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    private void updateShades(int scrollX) {
        if (contentLayout == null || leftShade == null || rightShade == null) {
            return;
        }
        leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // Example: content 900 px wide, screenWidth 480, scrollX 300 gives 600 > 480, so the right
        // shade shows. At scrollX 420 the remaining 480 is not greater, so it hides.
        rightShade.setVisibility(contentLayout.getWidth() - scrollX > screenWidth ? View.VISIBLE : View.GONE);
    }
}
