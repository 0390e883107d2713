// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): data.BarEntry (a bar, optionally stacked from several values).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        this.vals = null;
    }

    /** A stacked bar: its value is the sum of the parts. */
    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    public float[] getVals() {
        return vals;
    }

    public boolean isStacked() {
        return vals != null;
    }
}
