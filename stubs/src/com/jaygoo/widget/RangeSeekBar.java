// Stand-in for Jay-Goo RangeSeekBar (com.jaygoo.widget): a bar over a min..max range showing a value, a thumb and indicator text.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBar leftSeekBar = new SeekBar(this);
    private float min = 0;
    private float max = 100;
    private float value;
    private int progressColor = Color.parseColor("#4BD962");
    private String indicatorText;

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setRange(min, max) */
    public void a(float min, float max) {
        // Any pair is stored here, and fraction() then gives 0 when max is not above min, whereas
        // the library's setRange throws IllegalArgumentException for such a range.
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    /** share of the range the value fills, 0..1 */
    float fraction() {
        if (max <= min) {
            return 0;
        }
        return Math.max(0, Math.min(1, (value - min) / (max - min)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = Math.min(h / 4f, 24f);
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float cy = h * 0.7f;
        float x = left + (right - left) * fraction();
        paint.setStrokeWidth(radius / 2f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(left, cy, x, cy, paint);
        paint.setColor(leftSeekBar.thumbColor);
        canvas.drawCircle(x, cy, radius, paint);
        if (indicatorText != null) {
            paint.setColor(progressColor);
            paint.setTextSize(radius * 1.5f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(indicatorText, x, cy - radius * 1.5f, paint);
        }
    }
}
