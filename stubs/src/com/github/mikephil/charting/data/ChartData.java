// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.ChartData (x labels and the data sets of a chart).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals) {
        this.mXVals = xVals == null ? new ArrayList<String>() : xVals;
        this.mDataSets = new ArrayList<>();
    }

    /**
     * No check that a set has no more entries than there are x values; the library throws
     * IllegalArgumentException then.
     */
    public ChartData(List<String> xVals, List<T> sets) {
        this.mXVals = xVals == null ? new ArrayList<String>() : xVals;
        this.mDataSets = sets == null ? new ArrayList<T>() : sets;
    }

    protected static List<String> list(String[] xVals) {
        List<String> list = new ArrayList<>();
        if (xVals != null) {
            Collections.addAll(list, xVals);
        }
        return list;
    }

    protected static <S> List<S> one(S set) {
        List<S> list = new ArrayList<>();
        if (set != null) {
            list.add(set);
        }
        return list;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public int getYValCount() {
        int n = 0;
        for (T set : mDataSets) {
            n += set.getEntryCount();
        }
        return n;
    }

    public float getYMin() {
        // Computed on every call, while the library caches the minimum and maximum until
        // notifyDataChanged.
        float min = Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
            }
        }
        return min == Float.MAX_VALUE ? 0 : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0 : max;
    }

    public float getYValueSum() {
        float sum = 0;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                sum += set.getEntryForIndex(i).getVal();
            }
        }
        return sum;
    }

    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : mDataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    /** Removes the data sets (the x labels stay). */
    public void clearValues() {
        // A new list replaces the old one, so a list given to the constructor keeps its sets; the
        // library clears the list in place.
        mDataSets = new ArrayList<>(Collections.<T>emptyList());
    }
}
