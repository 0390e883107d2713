package com.valnorix.cplusschool.Utils;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;

/**
 * The one look of the sign-in statistics pie charts: a ring (hole in the middle) without slice
 * labels, description or legend, that turns under
 * the finger, highlights a tapped slice and grows in when its data comes.
 */
public class PieChartManager {
    private static PieChartManager instance;

    public static synchronized PieChartManager getInstance() {
        if (instance == null) {
            instance = new PieChartManager();
        }
        return instance;
    }

    private PieChartManager() {
    }

    public void initReportChart(PieChart pieChart) {
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.getLegend().setEnabled(false);
    }
}
