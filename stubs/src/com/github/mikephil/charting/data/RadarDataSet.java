// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.RadarDataSet.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<Entry> implements IRadarDataSet {
    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
