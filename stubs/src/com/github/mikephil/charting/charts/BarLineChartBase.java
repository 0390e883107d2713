// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): charts.BarLineChartBase (x/y axes, bars and lines drawn with Canvas, one slot per x label).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawBorders;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDoubleTapToZoomEnabled = true;

    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * Only stored; nothing in this stub reads it, so the chart never pans, unlike the library,
     * where dragging moves a zoomed chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Only stored, as are the two single-axis setters below; this stub never zooms on a pinch,
     * unlike the library.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * Only stored; a double tap here acts as a plain tap, unlike the library, which zooms in at
     * the tapped point.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    // ---- geometry

    protected List<IBarDataSet> barSets() {
        List<IBarDataSet> list = new ArrayList<>();
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            if (s instanceof IBarDataSet) {
                list.add((IBarDataSet) s);
            }
        }
        return list;
    }

    protected float groupSpace() {
        if (mData instanceof BarData) {
            return ((BarData) mData).getGroupSpace();
        }
        if (mData instanceof CombinedData && ((CombinedData) mData).getBarData() != null) {
            return ((CombinedData) mData).getBarData().getGroupSpace();
        }
        return 0;
    }

    protected int xCount() {
        int n = mData.getXValCount();
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            for (int i = 0; i < s.getEntryCount(); i++) {
                n = Math.max(n, s.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return Math.max(1, n);
    }

    protected float slot() {
        return mContent.width() / xCount();
    }

    protected float xCenter(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * slot();
    }

    private void range(YAxis axis, float[] out) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            if (s.getAxisDependency() == axis.getAxisDependency() && s.getEntryCount() > 0) {
                min = Math.min(min, s.getYMin());
                max = Math.max(max, s.getYMax());
                any = true;
            }
        }
        if (!any) {
            min = mData.getYMin();
            max = mData.getYMax();
        }
        min = Math.min(0, min);
        float span = Math.abs(max - min);
        if (span == 0) {
            span = Math.abs(max) > 0 ? Math.abs(max) : 1;
        }
        float lo = axis.isAxisMinCustom() ? axis.getAxisMinValue() : min - span / 100f * axis.getSpaceBottom();
        float hi = axis.isAxisMaxCustom() ? axis.getAxisMaxValue() : max + span / 100f * axis.getSpaceTop();
        if (hi <= lo) {
            hi = lo + 1;
        }
        out[0] = lo;
        out[1] = hi;
    }

    protected float yPixel(float value, YAxis.AxisDependency dep) {
        float[] r = dep == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
        float zero = Math.max(r[0], Math.min(r[1], 0));
        float base = mContent.bottom - (zero - r[0]) / (r[1] - r[0]) * mContent.height();
        float full = mContent.bottom - (value - r[0]) / (r[1] - r[0]) * mContent.height();
        return base + (full - base) * mPhaseY;
    }

    // ---- drawing

    @Override
    protected void drawChart(Canvas canvas) {
        range(mAxisLeft, leftRange);
        range(mAxisRight, rightRange);
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelH = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? mTextPaint.getTextSize() + dp(mXAxis.getYOffset()) : 0;
        if (mXAxis.getLabelRotationAngle() != 0) {
            xLabelH += longestXLabel() * Math.abs((float) Math.sin(Math.toRadians(mXAxis.getLabelRotationAngle())));
        }
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        if (xTop) {
            mContent.top += xLabelH;
        }
        if (xBottom) {
            mContent.bottom -= xLabelH;
        }
        mContent.left += yLabelWidth(mAxisLeft, leftRange);
        mContent.right -= yLabelWidth(mAxisRight, rightRange);
        mViewPortHandler.getContentRect().set(mContent);

        drawYAxis(canvas, mAxisLeft, leftRange, true);
        drawYAxis(canvas, mAxisRight, rightRange, false);
        drawXAxis(canvas, xTop, xBottom);
        drawBars(canvas);
        drawLines(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(dp(1));
            canvas.drawRect(mContent, mPaint);
        }
    }

    private float longestXLabel() {
        float w = 0;
        for (int i = 0; i < mData.getXValCount(); i++) {
            w = Math.max(w, mTextPaint.measureText(xLabel(i)));
        }
        return w;
    }

    private String xLabel(int i) {
        String original = i < mData.getXValCount() ? mData.getXVals().get(i) : "";
        if (mXAxis.getValueFormatter() != null) {
            return mXAxis.getValueFormatter().getXValue(original, i, mViewPortHandler);
        }
        return original == null ? "" : original;
    }

    private float yLabelWidth(YAxis axis, float[] r) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float w = Math.max(mTextPaint.measureText(axis.getFormattedLabel(r[0])),
                mTextPaint.measureText(axis.getFormattedLabel(r[1])));
        return w + dp(axis.getXOffset()) * 2;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] r, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        int n = axis.getLabelCount();
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i < n; i++) {
            // Labels split lo..hi evenly, so 5 labels over 0..10 read 0, 2.5, 5, 7.5 and 10; the
            // library picks rounded intervals instead, which can change both the values and the
            // count.
            float v = r[0] + (r[1] - r[0]) * i / (n - 1);
            float y = mContent.bottom - (v - r[0]) / (r[1] - r[0]) * mContent.height();
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? mContent.left - dp(axis.getXOffset()) : mContent.right + dp(axis.getXOffset());
                canvas.drawText(axis.getFormattedLabel(v), x, y + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && r[0] < 0 && r[1] > 0) {
            mPaint.setColor(axis.getZeroLineColor());
            float y = mContent.bottom - (0 - r[0]) / (r[1] - r[0]) * mContent.height();
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(1));
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, boolean top, boolean bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = xCount();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float space = mTextPaint.measureText("A") * mXAxis.getSpaceBetweenLabels();
            skip = Math.max(0, (int) Math.ceil((longestXLabel() + space) / slot()) - 1);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i < count; i += skip + 1) {
            float x = xCenter(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = xLabel(i);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mTextPaint.measureText(label) / 2;
                    x = Math.max(x, half);
                    x = Math.min(x, getWidth() - half);
                }
                if (bottom) {
                    drawXLabel(canvas, label, x, mContent.bottom + dp(mXAxis.getYOffset()) + mTextPaint.getTextSize());
                }
                if (top) {
                    drawXLabel(canvas, label, x, mContent.top - dp(mXAxis.getYOffset()));
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(1));
            if (bottom) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            }
            if (top) {
                canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
            }
        }
    }

    private void drawXLabel(Canvas canvas, String label, float x, float y) {
        float angle = mXAxis.getLabelRotationAngle();
        if (angle != 0) {
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(label, x, y, mTextPaint);
            canvas.restore();
        } else {
            canvas.drawText(label, x, y, mTextPaint);
        }
    }

    /** Left and right edge of a bar of data set "group" (of groups) at x index. */
    protected float[] barBounds(int xIndex, int group, int groups, float barSpace) {
        float slot = slot();
        float inner = slot / (1f + groupSpace());
        float width = inner / groups;
        float left = mContent.left + xIndex * slot + (slot - inner) / 2 + group * width;
        float pad = width * barSpace / 2;
        return new float[]{left + pad, left + width - pad};
    }

    private void drawBars(Canvas canvas) {
        List<IBarDataSet> bars = barSets();
        int phaseCount;
        for (int g = 0; g < bars.size(); g++) {
            IBarDataSet set = bars.get(g);
            int dataSetIndex = mData.getDataSets().indexOf(set);
            phaseCount = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            for (int i = 0; i < phaseCount && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] b = barBounds(e.getXIndex(), g, bars.size(), set.getBarSpace());
                float[] parts = stackOf(e);
                float pos = 0, neg = 0;
                mPaint.setStyle(Paint.Style.FILL);
                for (int k = 0; k < parts.length; k++) {
                    float from, to;
                    if (parts[k] >= 0) {
                        from = pos;
                        pos += parts[k];
                        to = pos;
                    } else {
                        from = neg;
                        neg += parts[k];
                        to = neg;
                    }
                    mPaint.setColor(parts.length > 1 ? set.getColor(k) : set.getColor(i));
                    float y1 = yPixel(from, set.getAxisDependency());
                    float y2 = yPixel(to, set.getAxisDependency());
                    canvas.drawRect(b[0], Math.min(y1, y2), b[1], Math.max(y1, y2), mPaint);
                }
                if (isHighlighted(dataSetIndex, e.getXIndex())) {
                    // Always black at alpha 120 for every set; the library takes each set's own
                    // highlight colour and alpha, whose defaults match this.
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(b[0], yPixel(e.getVal(), set.getAxisDependency()), b[1],
                            yPixel(0, set.getAxisDependency()), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e, dataSetIndex, e.getVal(), (b[0] + b[1]) / 2,
                            yPixel(e.getVal(), set.getAxisDependency()) - dp(3));
                }
            }
        }
    }

    private void drawLines(Canvas canvas) {
        int dataSetIndex = -1;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            dataSetIndex++;
            if (!(s instanceof ILineDataSet)) {
                continue;
            }
            ILineDataSet set = (ILineDataSet) s;
            int n = Math.min(set.getEntryCount(), (int) Math.ceil(set.getEntryCount() * mPhaseX));
            if (n == 0) {
                continue;
            }
            Path path = new Path();
            float firstX = 0, lastX = 0;
            float prevX = 0, prevY = 0;
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xCenter(e.getXIndex());
                float y = yPixel(e.getVal(), set.getAxisDependency());
                if (i == 0) {
                    path.moveTo(x, y);
                    firstX = x;
                } else if (set.getMode() == com.github.mikephil.charting.data.LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (prevX + x) / 2;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                } else if (set.getMode() == com.github.mikephil.charting.data.LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, prevY);
                    path.lineTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
                lastX = x;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float base = yPixel(0, set.getAxisDependency());
                fill.lineTo(lastX, base);
                fill.lineTo(firstX, base);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                // The fill uses the line colour at a fixed alpha of 85; the library uses the set's
                // separate fill colour and fill alpha, so a changed fill colour shows only there.
                mPaint.setColor(set.getColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xCenter(e.getXIndex());
                float y = yPixel(e.getVal(), set.getAxisDependency());
                // Circles are always drawn here, with a plain white hole; the library draws them
                // only when the set enables circles, and it takes the hole colour from the set.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                if (set.getCircleHoleRadius() > 0 && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), mPaint);
                }
                if (isHighlighted(dataSetIndex, e.getXIndex())) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(1));
                    mPaint.setColor(set instanceof com.github.mikephil.charting.data.LineDataSet
                            ? ((com.github.mikephil.charting.data.LineDataSet) set).getHighLightColor() : Color.GRAY);
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e, dataSetIndex, e.getVal(), x, y - dp(set.getCircleRadius()) - dp(2));
                }
            }
        }
    }

    private void drawValue(Canvas canvas, IDataSet<? extends Entry> set, Entry e, int dataSetIndex, float value,
                           float x, float y) {
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(formatValue(set, e, dataSetIndex, value), x, y, mTextPaint);
    }

    // ---- touch

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || !mContent.contains(x, y)) {
            return null;
        }
        int xIndex = (int) ((x - mContent.left) / slot());
        List<IBarDataSet> bars = barSets();
        // a bar under the point
        for (int g = 0; g < bars.size(); g++) {
            IBarDataSet set = bars.get(g);
            float[] b = barBounds(xIndex, g, bars.size(), 0);
            if (x >= b[0] && x <= b[1] && set.getEntryForXIndex(xIndex) != null && set.isHighlightEnabled()) {
                return new Highlight(xIndex, mData.getDataSets().indexOf(set));
            }
        }
        // else the nearest line point at that x
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        int dataSetIndex = -1;
        for (IDataSet<? extends Entry> s : mData.getDataSets()) {
            dataSetIndex++;
            if (!s.isHighlightEnabled()) {
                continue;
            }
            Entry e = s.getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float d = Math.abs(yPixel(e.getVal(), s.getAxisDependency()) - y);
            if (d < bestDist) {
                bestDist = d;
                best = new Highlight(xIndex, dataSetIndex);
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        return new float[]{xCenter(e.getXIndex()), yPixel(e.getVal(), set.getAxisDependency())};
    }
}
