/*
 * Configures MPAndroidChart bar charts through one shared helper. initBarChart sets up
 * interaction, legend and axes, and showBarChart then builds a single styled data set from the x
 * labels and bar entries, attaches it and animates it. The data set's label comes from a static
 * field, so setLabel has to be called before showBarChart. getInstance hands every caller the same
 * lazily created helper.
 */
package com.valnorix.cplusschool.ranklist.chart;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class BarChartHelper {
    /**
     * Static, so the value is shared by all callers. It is read only when showBarChart builds the
     * data set, so a later setLabel does not rename a chart that is already shown. If setLabel is
     * never called, the data set gets a null label.
     */
    private static String label;
    public static BarChartHelper instance;

    /**
     * The null check is repeated inside the lock because another thread may have created the
     * instance while this one waited. The outer check skips the lock once the instance exists.
     */
    public static BarChartHelper getInstance() {
        if (null == instance) {
            synchronized (BarChartHelper.class) {
                if (null == instance) {
                    instance = new BarChartHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The x labels and bar entries are combined into one BarData holding a single data set. That
     * data replaces whatever the chart showed before, and the chart is then animated and redrawn.
     */
    public void showBarChart(BarChart barChart, ArrayList<String> xValues, ArrayList<BarEntry> yValues) {
        //通过BarDataSet设置显示样式
        BarDataSet barDataSet = new BarDataSet(yValues, label);
        barDataSet.setColor(Color.parseColor("#7EC0EE"));

        barDataSet.setDrawValues(true);  //在柱子上显示数值

        barDataSet.setValueTextColor(Color.RED);
        barDataSet.setValueTextSize(9f);
        barDataSet.setBarSpacePercent(50);//柱间距占柱宽的百分比

        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The cast truncates toward zero, so the label drops any fraction: 420.7 shows as
                // "420" and -1.5 shows as "-1".
                return "" + (int) value;
            }
        });

        //通过BarData来设置xy值
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet);
        BarData barData = new BarData(xValues, iBarDataSets);
        barChart.setData(barData);
        // The bars grow along Y over 1000 ms at a constant rate.
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.invalidate();//刷新
    }

    /**
     * 初始化图表常量和样式
     */
    public void initBarChart(BarChart barChart) {
        barChart.setDescription("");//描述
        barChart.setNoDataText("暂无数据");//无数据显示
        barChart.setTouchEnabled(true);//可触摸

        barChart.setHighlightPerTapEnabled(true);//点击高亮
        // Together with the two scale flags below, this leaves the chart with no way to zoom.
        // Touch stays on only for tap highlighting.
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击放大

        barChart.setScaleYEnabled(false);//禁止Y轴缩放
        barChart.setScaleXEnabled(false);//禁止X轴缩放

//        设置图例----------------------------------------------------------------------
        Legend mLegend = barChart.getLegend(); //设置图例
        mLegend.setForm(Legend.LegendForm.SQUARE);//图例形状
        mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);//图例位置

//        X 轴-------------------------------------------------------------------
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        xAxis.setDrawGridLines(false);//不显示X轴网格线
        xAxis.setEnabled(true);

//        左边Y 轴-------------------------------------------------------------------
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setAxisLineColor(Color.parseColor("#66CDAA"));
        axisLeft.setDrawGridLines(false);//不显示Y轴网格线
        axisLeft.setSpaceBottom(0);//底部不留空白
        axisLeft.setEnabled(true);
        YAxis axisRight = barChart.getAxisRight();
        // With the right axis off, the left axis is the only value scale drawn.
        axisRight.setEnabled(false);
    }

    /**
     * Writes the static field, so the new label applies to the next showBarChart from any caller.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
