// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): charts.PieChart (slices drawn with Canvas, hole, centre text, tap selects a slice).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mDrawSliceText = true;
    private boolean mUsePercentValues;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    private IPieDataSet set() {
        return mData == null ? null : mData.getDataSet();
    }

    private float total() {
        float sum = 0;
        IPieDataSet set = set();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getVal());
        }
        return sum;
    }

    /** Sweep of each slice in degrees. */
    private float[] sweeps() {
        IPieDataSet set = set();
        float total = total();
        float[] s = new float[set.getEntryCount()];
        for (int i = 0; i < s.length; i++) {
            s[i] = total == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getVal()) / total * 360f;
        }
        return s;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = set();
        if (set == null) {
            return;
        }
        float r = radius() - dp(set.getSelectionShift());
        float cx = centerX(), cy = centerY();
        float[] sweeps = sweeps();
        float angle = mRotationAngle;
        float total = total();
        for (int i = 0; i < sweeps.length; i++) {
            float sweep = sweeps[i] * mPhaseY;
            Entry e = set.getEntryForIndex(i);
            float shift = isHighlighted(0, e.getXIndex()) ? dp(set.getSelectionShift()) : 0;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float dx = (float) Math.cos(mid) * shift, dy = (float) Math.sin(mid) * shift;
            oval.set(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            float space = Math.min(set.getSliceSpace(), sweep / 2);
            if (sweep > 0) {
                canvas.drawArc(oval, angle + space / 2, sweep - space, true, mPaint);
            }
            float textR = mDrawHole ? r * (1 + mHoleRadiusPercent / 100f) / 2 : r * 0.7f;
            float tx = cx + dx + (float) Math.cos(mid) * textR;
            float ty = cy + dy + (float) Math.sin(mid) * textR;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total != 0 ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                canvas.drawText(formatValue(set, e, 0, value), tx, ty, mTextPaint);
                ty += mTextPaint.getTextSize();
            }
            if (mDrawSliceText && e.getXIndex() >= 0 && e.getXIndex() < mData.getXValCount()) {
                mTextPaint.setTextSize(dp(10));
                mTextPaint.setColor(Color.WHITE);
                String label = mData.getXVals().get(e.getXIndex());
                if (label != null) {
                    canvas.drawText(label, tx, ty, mTextPaint);
                }
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadiusPercent / 100f, mPaint);
        }
        // Draws the centre text with one drawText call, in a single line at a fixed 12 dp in
        // black, so a line break in it is not honoured; MPAndroidChart lays the centre text out
        // over several lines inside the hole.
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = set();
        if (set == null || set.getEntryCount() == 0) {
            return null;
        }
        float d = distanceToCenter(x, y);
        if (d > radius()) {
            return null;
        }
        float a = ((angleOf(x, y) - mRotationAngle) % 360 + 360) % 360;
        float[] sweeps = sweeps();
        float acc = 0;
        for (int i = 0; i < sweeps.length; i++) {
            acc += sweeps[i];
            if (a < acc) {
                if (!set.isHighlightEnabled()) {
                    return null;
                }
                return new Highlight(set.getEntryForIndex(i).getXIndex(), 0);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        IPieDataSet set = set();
        float[] sweeps = sweeps();
        float angle = mRotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (set.getEntryForIndex(i) == e) {
                angle += sweeps[i] / 2;
                break;
            }
            angle += sweeps[i];
        }
        // Puts the marker at 70% of the radius even when the hole is drawn; MPAndroidChart places
        // it halfway across the ring between the hole and the outer edge when the hole is on.
        float r = radius() * 0.7f;
        return new float[]{centerX() + (float) Math.cos(Math.toRadians(angle)) * r,
                centerY() + (float) Math.sin(Math.toRadians(angle)) * r};
    }
}
