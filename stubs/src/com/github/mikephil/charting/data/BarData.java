// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.BarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals) {
        super(xVals);
    }

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        super(xVals, one(dataSet));
    }

    public BarData(String[] xVals, List<IBarDataSet> dataSets) {
        super(list(xVals), dataSets);
    }

    public BarData(String[] xVals, IBarDataSet dataSet) {
        super(list(xVals), one(dataSet));
    }

    private float groupSpace = 0.8f;

    /** Space between groups of bars, in percent of a bar width. */
    public void setGroupSpace(float percent) {
        groupSpace = percent / 100f;
    }

    public float getGroupSpace() {
        return mDataSets.size() <= 1 ? 0 : groupSpace;
    }
}
