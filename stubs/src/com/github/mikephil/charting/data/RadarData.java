// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.RadarData.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    public RadarData(List<String> xVals) {
        super(xVals);
    }

    public RadarData(List<String> xVals, List<IRadarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public RadarData(List<String> xVals, IRadarDataSet dataSet) {
        super(xVals, one(dataSet));
    }

    public RadarData(String[] xVals, List<IRadarDataSet> dataSets) {
        super(list(xVals), dataSets);
    }

    public RadarData(String[] xVals, IRadarDataSet dataSet) {
        super(list(xVals), one(dataSet));
    }
}
