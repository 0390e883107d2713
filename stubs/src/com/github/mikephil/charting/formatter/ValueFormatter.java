// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): formatter.ValueFormatter (v2 interface: text drawn for an entry's value).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
