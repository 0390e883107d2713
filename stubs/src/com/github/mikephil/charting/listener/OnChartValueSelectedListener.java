// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): listener.OnChartValueSelectedListener (tap on an entry, or on nothing).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
