/*
 * Dims everything outside a rectangular frame over this image view and outlines the frame. Callers
 * pass the frame in view pixels through setmCenterRect. onDraw paints four bands around the frame
 * and then a stroke along it. Until a frame is set, only the image itself is drawn.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The layer over the camera preview of the signature photo: outside the centre frame the screen is
 * dimmed and the frame itself is outlined, so the signature is held inside it. As an image view it
 * also shows the photo cut to that frame once taken.
 */
public class OverlayerView extends ImageView {
    /**
     * Null until setmCenterRect is called, and while it is null onDraw draws no mask and no
     * outline.
     */
    private Rect mCenterRect;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayerView(Context context) {
        this(context, null);
    }

    public OverlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        maskPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(0xFF2B8CF3);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, so its on-screen thickness stays the same across screen densities;
        // at density 2 it is 6 px.
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** The frame, in this view's pixels. */
    public void setmCenterRect(Rect centerRect) {
        this.mCenterRect = centerRect;
        // postInvalidate lets the frame be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the mask and the outline lie on top of it.
        super.onDraw(canvas);
        if (mCenterRect == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width, and the left and right bands span only
        // between the frame's top and bottom, so no corner is dimmed twice.
        canvas.drawRect(0, 0, width, mCenterRect.top, maskPaint);
        canvas.drawRect(0, mCenterRect.bottom, width, height, maskPaint);
        canvas.drawRect(0, mCenterRect.top, mCenterRect.left, mCenterRect.bottom, maskPaint);
        canvas.drawRect(mCenterRect.right, mCenterRect.top, width, mCenterRect.bottom, maskPaint);
        // framePaint has the stroke style, so this outlines the frame and leaves the photo inside
        // it undimmed.
        canvas.drawRect(mCenterRect, framePaint);
    }
}
