// Stand-in for lzyzsd CircleProgress DonutProgress: a ring filled by progress/max with a text in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int max = 100;
    private String text;

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setDonut_progress(String percent) {
        try {
            progress = Float.parseFloat(percent);
        } catch (NumberFormatException e) {
            progress = 0;
        }
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(204, 204, 204));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90, 360f * Math.min(1f, progress / max), false, paint);
        // With no text set, this stub draws no label; the real view shows the progress with its
        // prefix and suffix (a percent sign by default).
        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(size / 5f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
