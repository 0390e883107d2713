/*
 * getInstance hands out one lazily made manager with no state of its own. Its initReportChart
 * applies fixed styling to the chart passed in, and the chart's data is bound afterwards.
 */
package com.valnorix.cplusschool.Utils;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;

/**
 * Shared set-up of the report pie charts (attendance statistics): a ring chart that shows shares,
 * without slice labels or legend, before any data is bound.
 */
public class PieChartManager {
    private static PieChartManager instance;

    private PieChartManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PieChartManager getInstance() {
        if (instance == null) {
            instance = new PieChartManager();
        }
        return instance;
    }

    public void initReportChart(PieChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDrawSliceText(false);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);
        // The hole takes 40 percent of the radius, and a transparent circle of radius 0 draws no
        // ring around it.
        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(0f);
        chart.setDrawCenterText(true);
        // Slice values are shown as percentages of the total.
        chart.setUsePercentValues(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // A one-second vertical entry animation with ease-in-out timing.
        chart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
    }
}
