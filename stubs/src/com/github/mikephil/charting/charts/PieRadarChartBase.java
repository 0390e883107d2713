// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): charts.PieRadarChartBase (round charts: rotation, angle of a touch point).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Degrees; 270 starts at the top. */
    public void setRotationAngle(float angle) {
        mRotationAngle = (angle % 360 + 360) % 360;
        invalidate();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    protected float centerX() {
        return mContent.centerX();
    }

    protected float centerY() {
        return mContent.centerY();
    }

    protected float radius() {
        return Math.min(mContent.width(), mContent.height()) / 2f;
    }

    /** Angle of a point seen from the centre, clockwise from the 3 o'clock direction, in [0,360). */
    protected float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        return (float) ((a % 360 + 360) % 360);
    }

    protected float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - centerX(), y - centerY());
    }
}
