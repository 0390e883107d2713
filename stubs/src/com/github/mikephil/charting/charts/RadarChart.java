// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): charts.RadarChart (web and data polygons drawn with Canvas, tap selects the nearest spoke).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** dp */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    /** dp */
    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    private int spokes() {
        int n = mData.getXValCount();
        for (IRadarDataSet s : mData.getDataSets()) {
            n = Math.max(n, s.getEntryCount());
        }
        return Math.max(1, n);
    }

    private float maxValue() {
        float max = mYAxis.isAxisMaxCustom() ? mYAxis.getAxisMaxValue() : mData.getYMax();
        return max <= 0 ? 1 : max;
    }

    private float minValue() {
        return mYAxis.isAxisMinCustom() ? mYAxis.getAxisMinValue() : Math.min(0, mData.getYMin());
    }

    private float spokeAngle(int i) {
        return mRotationAngle + 360f / spokes() * i;
    }

    private float[] point(int xIndex, float value, float r) {
        float f = (value - minValue()) / (maxValue() - minValue());
        double a = Math.toRadians(spokeAngle(xIndex));
        return new float[]{centerX() + (float) Math.cos(a) * r * f, centerY() + (float) Math.sin(a) * r * f};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float r = radius() - (mXAxis.isEnabled() ? mTextPaint.getTextSize() * 2 : 0);
        int n = spokes();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < n; i++) {
            float[] p = point(i, maxValue(), r);
            canvas.drawLine(centerX(), centerY(), p[0], p[1], mPaint);
        }
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        int rings = mYAxis.getLabelCount() - 1;
        for (int k = 1; k <= rings; k++) {
            float v = minValue() + (maxValue() - minValue()) * k / rings;
            Path ring = new Path();
            for (int i = 0; i < n; i++) {
                float[] p = point(i, v, r);
                if (i == 0) {
                    ring.moveTo(p[0], p[1]);
                } else {
                    ring.lineTo(p[0], p[1]);
                }
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }
        mPaint.setAlpha(255);
        int dataSetIndex = -1;
        for (IRadarDataSet set : mData.getDataSets()) {
            dataSetIndex++;
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = point(e.getXIndex(), minValue() + (e.getVal() - minValue()) * mPhaseY, r);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e, dataSetIndex, e.getVal()), p[0], p[1] - dp(3), mTextPaint);
                }
                if (isHighlighted(dataSetIndex, e.getXIndex())) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    canvas.drawCircle(p[0], p[1], dp(4), mPaint);
                }
            }
            path.close();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(2));
            mPaint.setColor(set.getColor());
            // In this stub each data set is drawn only as an outline, and its fill setting is
            // never read; MPAndroidChart also fills the polygon when drawing filled is enabled on
            // the set.
            canvas.drawPath(path, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < mData.getXValCount(); i++) {
                float[] p = point(i, maxValue(), r + mTextPaint.getTextSize());
                String label = mData.getXVals().get(i);
                if (mXAxis.getValueFormatter() != null) {
                    label = mXAxis.getValueFormatter().getXValue(label, i, mViewPortHandler);
                }
                if (label != null) {
                    canvas.drawText(label, p[0], p[1] + mTextPaint.getTextSize() / 3, mTextPaint);
                }
            }
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || distanceToCenter(x, y) > radius()) {
            return null;
        }
        float a = ((angleOf(x, y) - mRotationAngle) % 360 + 360) % 360;
        float step = 360f / spokes();
        int xIndex = Math.round(a / step) % spokes();
        float r = radius();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        int dataSetIndex = -1;
        for (IRadarDataSet set : mData.getDataSets()) {
            dataSetIndex++;
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null || !set.isHighlightEnabled()) {
                continue;
            }
            float[] p = point(xIndex, e.getVal(), r);
            float d = (float) Math.hypot(p[0] - x, p[1] - y);
            if (d < bestDist) {
                bestDist = d;
                best = new Highlight(xIndex, dataSetIndex);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        return point(e.getXIndex(), e.getVal() * mPhaseY, radius());
    }
}
