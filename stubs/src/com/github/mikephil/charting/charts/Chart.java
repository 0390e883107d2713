// Stand-in for MPAndroidChart 2.2.5 (com.github.mikephil.charting): charts.Chart (base view: data, legend, description, animation, tap highlighting, marker).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected final Legend mLegend = new Legend();
    protected MarkerView mMarkerView;
    protected Highlight[] mIndicesToHighlight;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float downX, downY;
    private ValueAnimator animatorX, animatorY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.BLACK);
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    // ---- data

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        computeLegend();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clearValues() {
        if (mData != null) {
            mData.clearValues();
        }
        computeLegend();
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public boolean isEmpty() {
        return mData == null || mData.getYValCount() <= 0;
    }

    /** Legend entries from the data: stacked bars by stack label, pie slices by x label, else one per data set. */
    protected void computeLegend() {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (mData != null) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()) {
                    String[] stack = ((IBarDataSet) set).getStackLabels();
                    for (int i = 0; i < ((IBarDataSet) set).getStackSize(); i++) {
                        colors.add(set.getColor(i));
                        labels.add(stack != null && stack.length > 0 ? stack[i % stack.length] : null);
                    }
                } else if (set instanceof IPieDataSet) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        colors.add(set.getColor(i));
                        int x = set.getEntryForIndex(i).getXIndex();
                        labels.add(x >= 0 && x < mData.getXValCount() ? mData.getXVals().get(x) : null);
                    }
                    // then the set's own label, without a form (callers read one entry past the slices)
                    if (set.getLabel() != null) {
                        colors.add(ColorTemplate.COLOR_SKIP);
                        labels.add(set.getLabel());
                    }
                } else {
                    colors.add(set.getColor());
                    labels.add(set.getLabel());
                }
            }
        }
        mLegend.setComputedColors(colors, labels);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    /** dp */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = dp(left);
        mExtraTop = dp(top);
        mExtraRight = dp(right);
        mExtraBottom = dp(bottom);
    }

    /** dp */
    public void setExtraBottomOffset(float offset) {
        mExtraBottom = dp(offset);
    }

    // ---- animation

    private ValueAnimator animator(int durationMillis, final Easing.EasingOption easing, final boolean x) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.setInterpolator(new android.animation.TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing == null ? input : easing.getInterpolation(input);
            }
        });
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = v;
                } else {
                    mPhaseY = v;
                }
                invalidate();
            }
        });
        return a;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        if (animatorX != null) {
            animatorX.cancel();
        }
        animatorX = animator(durationMillis, easing, true);
        animatorX.start();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (animatorY != null) {
            animatorY.cancel();
        }
        animatorY = animator(durationMillis, easing, false);
        animatorY.start();
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        animateX(durationMillisX, easingX);
        animateY(durationMillisY, easingY);
    }

    // ---- highlighting

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Highlights h (null: none) and tells the listener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            e = mData.getEntryForHighlight(h);
        }
        if (e == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{h};
        }
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /** The entry under a point of the view, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where an entry's marker goes. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight h);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        // Only taps act here: a down, then an up within the touch slop, may highlight a value.
        // Moves and pinches do nothing, unlike the library, which pans and zooms bar and line
        // charts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    if (mHighLightPerTapEnabled) {
                        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                        if (h == null || (mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                                && h.equalTo(mIndicesToHighlight[0]))) {
                            highlightValue(null, true);
                        } else {
                            highlightValue(h, true);
                        }
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- drawing

    protected String formatValue(IDataSet<? extends Entry> set, Entry e, int dataSetIndex, float value) {
        ValueFormatter f = set.getValueFormatter();
        if (f != null) {
            return f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
        }
        // Whole values print without decimals, so 5 gives "5" and 2.46 gives "2.5". The library's
        // default formatter keeps a fixed number of decimals and groups thousands.
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    protected float legendHeight() {
        if (!mLegend.isEnabled() || mLegend.getColors().length == 0) {
            return 0;
        }
        return dp(mLegend.getTextSize()) + dp(mLegend.getYOffset()) * 2;
    }

    protected boolean legendOnTop() {
        return mLegend.getPosition().name().startsWith("ABOVE");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As the library: 50dp where the layout leaves the size open (wrap_content).
        int size = (int) dp(50);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        if (isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            if (mNoDataText != null) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        float lh = legendHeight();
        mContent.set(getPaddingLeft() + mExtraLeft + dp(5),
                getPaddingTop() + mExtraTop + dp(5) + (legendOnTop() ? lh : 0),
                getWidth() - getPaddingRight() - mExtraRight - dp(5),
                getHeight() - getPaddingBottom() - mExtraBottom - dp(5) - (legendOnTop() ? 0 : lh));
        mViewPortHandler.getContentRect().set(mContent);
        drawChart(canvas);
        drawLegend(canvas, lh);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    /** Draws axes and data inside mContent (which it may shrink for axis labels first). */
    protected abstract void drawChart(Canvas canvas);

    private void drawLegend(Canvas canvas, float lh) {
        int[] colors = mLegend.getColors();
        if (lh == 0) {
            return;
        }
        float size = dp(mLegend.getTextSize());
        float form = dp(mLegend.getFormSize());
        mTextPaint.setTextSize(size);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float total = 0;
        for (int i = 0; i < colors.length; i++) {
            String label = mLegend.getLabels()[i];
            total += form + dp(3) + (label == null ? 0 : mTextPaint.measureText(label)) + dp(mLegend.getXEntrySpace());
        }
        float x;
        String pos = mLegend.getPosition().name();
        // The position is read only from its name, so RIGHT_OF_CHART becomes a single row at the
        // bottom right. The library instead draws such a legend as a vertical column beside the
        // chart.
        if (pos.endsWith("RIGHT")) {
            x = getWidth() - getPaddingRight() - dp(mLegend.getXOffset()) - total;
        } else if (pos.endsWith("CENTER")) {
            x = (getWidth() - total) / 2f;
        } else {
            x = getPaddingLeft() + dp(mLegend.getXOffset());
        }
        float y = legendOnTop() ? getPaddingTop() + dp(mLegend.getYOffset()) + size
                : getHeight() - getPaddingBottom() - dp(mLegend.getYOffset());
        for (int i = 0; i < colors.length; i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors[i]);
            if (colors[i] == ColorTemplate.COLOR_SKIP) {
                // no form for this entry
            } else if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - size / 2, form / 2, mPaint);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStrokeWidth(dp(2));
                canvas.drawLine(x, y - size / 2, x + form, y - size / 2, mPaint);
            } else {
                canvas.drawRect(x, y - size / 2 - form / 2, x + form, y - size / 2 + form / 2, mPaint);
            }
            x += form + dp(3);
            String label = mLegend.getLabels()[i];
            if (label != null) {
                canvas.drawText(label, x, y, mTextPaint);
                x += mTextPaint.measureText(label);
            }
            x += dp(mLegend.getXEntrySpace());
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(9));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10),
                getHeight() - getPaddingBottom() - dp(10), mTextPaint);
    }

    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || mIndicesToHighlight == null || mData == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(e, h);
            mMarkerView.refreshContent(e, h);
            mMarkerView.draw(canvas, pos[0], pos[1]);
        }
    }

    protected boolean isHighlighted(int dataSetIndex, int xIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    protected static float[] stackOf(Entry e) {
        if (e instanceof BarEntry && ((BarEntry) e).isStacked()) {
            return ((BarEntry) e).getVals();
        }
        return new float[]{e.getVal()};
    }
}
