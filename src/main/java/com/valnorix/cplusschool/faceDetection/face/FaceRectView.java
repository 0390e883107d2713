/*
 * SurfaceView that draws face rectangles on its own surface. drawFaces locks the canvas, clears
 * it, draws each rectangle through FaceBoxRenderer with the stored color and stroke mode, and
 * posts the result. The surface callbacks are empty, so readiness is judged only by whether
 * lockCanvas returns a canvas.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valnorix.cplusschool.Utils.LogUtils;

/**
 * Surface that draws the detected face rectangles.
 */
public class FaceRectView extends SurfaceView implements SurfaceHolder.Callback{
    private boolean strokeMode;
    private int rectColor;
    private SurfaceHolder holder;

    private void initHolder(Context context) {
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * These setters return this for chaining. Both values are read on each drawFaces, so a change
     * applies from the next frame.
     */
    public FaceRectView setStrokeMode(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }

    public FaceRectView setRectColor(int rectColor) {
        this.rectColor = rectColor;
        return this;
    }

    public FaceRectView(Context context) {
        super(context);
        initHolder(context);
    }

    public FaceRectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHolder(context);
    }

    public FaceRectView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        initHolder(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public <T> void drawFaces(DetectorData<T> data) {
        // lockCanvas returns null when the surface is not available, and the frame is then
        // skipped.
        Canvas canvas = holder.lockCanvas();
        if(canvas == null) {
            return;
        }
        // The canvas is posted even with nothing to draw, so the lock is released. No clear is
        // done on this path, so the previous rectangles remain.
        if(data == null || data.getFaceRectList() == null) {
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // Clearing with CLEAR removes the last frame's rectangles. An empty array leaves the
        // surface blank and logs faces:0.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Rect rectArray[] = data.getFaceRectList();
        if(data.getFaceRectList() != null && data.getFaceRectList().length > 0) {
            for(Rect rect : rectArray) {
                FaceBoxRenderer.drawFaceRect(canvas, rect, rectColor, strokeMode);
            }
        } else {
            LogUtils.logInfo("", "faces:0");
        }
        holder.unlockCanvasAndPost(canvas);
    }

}
