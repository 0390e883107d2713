// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.PieData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(List<String> xVals) {
        super(xVals);
    }

    public PieData(List<String> xVals, List<IPieDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public PieData(List<String> xVals, IPieDataSet dataSet) {
        super(xVals, one(dataSet));
    }

    public PieData(String[] xVals, List<IPieDataSet> dataSets) {
        super(list(xVals), dataSets);
    }

    public PieData(String[] xVals, IPieDataSet dataSet) {
        super(list(xVals), one(dataSet));
    }

    public IPieDataSet getDataSet() {
        // Null when there are no sets; the library reads index 0 and throws.
        return mDataSets.isEmpty() ? null : mDataSets.get(0);
    }
}
