// Stand-in for polites GestureImageView: an ImageView that zooms with a pinch gesture; plain taps still click.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                Matrix m = new Matrix();
                m.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(m);
                // Only pinch zoom about the view's centre, kept between 1x and 5x; unlike the
                // library's view, a zoomed image here cannot be dragged or flung.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
