/*
 * setBlurredView picks the source view. On each frame onDraw draws the source into a fresh bitmap
 * one eighth its size, stretches that over this view and covers it with translucent white. The
 * bitmap is recycled at the end of the frame.
 */
package com.valnorix.cplusschool.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a blurred copy of another view (the screen behind a popup): the view is drawn small and
 * stretched back to this view's size with filtering, under a light veil. Each redraw
 * (invalidate) takes the other view as it is then.
 */
public class BlurringView extends View {
    private static final int DOWNSCALE = 8;
    private View blurredView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a source is set and has been laid out; a zero size would make
        // createBitmap throw.
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        // A 1080 by 1920 source gives a 135 by 240 bitmap, and max keeps each side at one pixel or
        // more.
        int w = Math.max(1, blurredView.getWidth() / DOWNSCALE);
        int h = Math.max(1, blurredView.getHeight() / DOWNSCALE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        blurredView.draw(smallCanvas);
        src.set(0, 0, w, h);
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(small, src, dst, paint);
        // Alpha 0x66, about 40 percent, of white laid over the blur.
        canvas.drawColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        small.recycle();
    }
}
