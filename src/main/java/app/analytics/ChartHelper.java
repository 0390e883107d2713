/*
 * Styles an MPAndroidChart LineChart as one white line with white axis text, then fills it with
 * one data set per call. styleChart sets the fixed look once and pins the left axis to start at 0.
 * showLineDataWithMax then sets the top of that axis and swaps in the new data. A chart for a
 * week, month or year therefore shows on a fixed 0..max scale.
 */
package app.analytics;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The step line chart: its look, and its data for one period (week, month, year).
 */
public class ChartHelper {
    /** Periods of getPersonSportChartDetail's "state": week, month, year. */
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;

    /**
     * Created eagerly and holds no state, so every caller shares the one instance.
     */
    private static final ChartHelper INSTANCE = new ChartHelper();

    public static ChartHelper getInstance() {
        return INSTANCE;
    }

    public void styleChart(LineChart chart) {
        chart.setDescription("");
        chart.setNoDataText("");
        chart.setDrawBorders(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getLegend().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        YAxis left = chart.getAxisLeft();
        left.setAxisMinValue(0f);
        left.setTextColor(Color.WHITE);
        chart.getAxisRight().setEnabled(false);
    }

    /** Shows the values over these x labels, with the y axis from 0 to max. */
    public void showLineDataWithMax(LineChart chart, ArrayList<String> xTexts, int max, List<Entry> values) {
        // The int max becomes a float bound; with the 0 floor set in styleChart, the y range is
        // fixed and does not follow the data.
        chart.getAxisLeft().setAxisMaxValue(max);
        LineDataSet dataSet = new LineDataSet(values, "");
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(3f);
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet);
        // Each Entry's x index picks its label from xTexts; the previous data is replaced, and
        // invalidate makes the chart redraw with it.
        chart.setData(new LineData(xTexts, dataSets));
        chart.invalidate();
    }
}
