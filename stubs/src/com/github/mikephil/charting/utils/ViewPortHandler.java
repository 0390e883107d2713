// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): utils.ViewPortHandler (the chart's content area, passed to formatters).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * Only stores the size, whereas MPAndroidChart's setChartDimens also resizes the content
     * rectangle.
     */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}
