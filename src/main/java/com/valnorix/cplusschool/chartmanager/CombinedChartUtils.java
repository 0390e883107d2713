/*
 * Draws a chart that combines bars and a line on a CombinedChart. showCombinedChart first applies
 * fixed styling through styleChart. It then builds a red line series tied to the right Y axis and
 * a two-colour stacked bar series tied to the left Y axis, both over the same x labels, and hands
 * them to the chart with an animation. The line series takes its legend text from the static label
 * field, so setLabel has to run before showCombinedChart for that text to appear, and every caller
 * in the process shares that field.
 */
package com.valnorix.cplusschool.chartmanager;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * 联合图表有矩形和折线组成
 */
public class CombinedChartUtils {
    /**
     * Legend text for the line series: it is null until setLabel is called, and it keeps its last
     * value for every later chart.
     */
    private static String label;

    public static void resetLabel(String label) {
    }

    public static void setLabel(String label) {
        CombinedChartUtils.label = label;
    }


    /**
     * The same xAxisValues list goes to the line data, the bar data and the combined data, so
     * entries of both series index into one shared list of labels. The two colours and two stack
     * labels on the bars match entries that carry two stacked values each, the initiated count and
     * the approved count.
     */
    public static void showCombinedChart(CombinedChart combinedChart, ArrayList<String> xAxisValues, ArrayList<Entry> lineValues, ArrayList<BarEntry> barValues) {
        styleChart(combinedChart);

        // Created with whatever label holds at this moment, so a later setLabel does not change a
        // chart already shown.
        LineDataSet lineDataSet = new LineDataSet(lineValues, label);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.RED);
        lineDataSet.setDrawValues(false);
        // The line is measured against the right axis and the bars against the left one, so each
        // series keeps its own value range.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        LineData lineData = new LineData(xAxisValues, lineDataSet);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.VORDIPLOM_COLORS[0]);
        colors.add(ColorTemplate.VORDIPLOM_COLORS[1]);
        BarDataSet barDataSet = new BarDataSet(barValues, "");
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextColor(Color.RED);
        String[] stackLabels = {"发起数量", "审批数量"};
        barDataSet.setStackLabels(stackLabels);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barData = new BarData(xAxisValues, barDataSet);
        barData.setGroupSpace(30);

        CombinedData combinedData = new CombinedData(xAxisValues);

        combinedData.setData(barData);
        combinedData.setData(lineData);

        // The styling from styleChart is already in place before the data arrives, and invalidate
        // forces a redraw with the new data.
        combinedChart.setData(combinedData);
        combinedChart.animateY(2000, Easing.EasingOption.Linear);
        combinedChart.animateX(2000, Easing.EasingOption.Linear);
        combinedChart.invalidate();
    }

    /**
     * With touch and scaling turned off, the chart only displays data and cannot be panned or
     * zoomed. Both Y axes get no extra space below the lowest value.
     */
    private static void styleChart(CombinedChart combinedChart) {
        combinedChart.setTouchEnabled(false);
        combinedChart.setScaleEnabled(false);
        //选中图表上点会高亮显示
        combinedChart.setHighlightPerTapEnabled(true);

        Legend legend = combinedChart.getLegend();
        // modify the legend ...
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setEnabled(true);

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        rightAxis.setDrawGridLines(false);
        rightAxis.setEnabled(true);
        rightAxis.setSpaceBottom(0f);
        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceBottom(0f);
    }

}
