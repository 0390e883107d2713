// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.LineData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals, one(dataSet));
    }

    public LineData(String[] xVals, List<ILineDataSet> dataSets) {
        super(list(xVals), dataSets);
    }

    public LineData(String[] xVals, ILineDataSet dataSet) {
        super(list(xVals), one(dataSet));
    }
}
