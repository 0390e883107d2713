/*
 * Static helper that paints one rectangle onto a canvas, either as a 4-pixel anti-aliased outline
 * or as a translucent fill. It builds a new Paint on every call, so no state is kept between
 * draws.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one detected face box on the overlay canvas.
 */
public class FaceBoxRenderer {
    private FaceBoxRenderer() {
    }

    /** strokeMode draws the outline only; otherwise the box is filled half transparent. */
    public static void drawFaceRect(Canvas canvas, Rect rect, int color, boolean strokeMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (strokeMode) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        } else {
            paint.setStyle(Paint.Style.FILL);
            // Must follow setColor, which also sets alpha; in this order the fill is always
            // 100/255 opaque, whatever alpha the color carried.
            paint.setAlpha(100);
        }
        canvas.drawRect(rect, paint);
    }
}
