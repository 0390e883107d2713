/*
 * A TextView that, after its normal drawing, paints a filled, black-outlined parallelogram over
 * itself. Every constructor calls initPaints, so both paints exist before the first draw. The path
 * runs from the top-right corner to the top middle, down to the bottom-left corner, across to the
 * bottom middle and back to top-right, giving a right-leaning shape whose top and bottom edges are
 * each half the width.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

public class ParallogramTextView extends TextView {

    Paint strokePaint;
    Paint fillPaint;

    public ParallogramTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public ParallogramTextView(Context context) {
        super(context);
        initPaints();
    }

    public ParallogramTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#13a89e"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the shape is painted over the background and text.
        super.draw(canvas);

        Path parallelogram = new Path();
        parallelogram.moveTo(getWidth(), 0);
        parallelogram.lineTo(getWidth() / 2, 0);
        parallelogram.lineTo(0, getHeight());
        parallelogram.lineTo(getWidth() / 2, getHeight());
        parallelogram.lineTo(getWidth(), 0);

        // Fill first, then the 6 px stroke, so the outline stays visible on top of the fill.
        canvas.drawPath(parallelogram, fillPaint);
        canvas.drawPath(parallelogram, strokePaint);

    }
}
