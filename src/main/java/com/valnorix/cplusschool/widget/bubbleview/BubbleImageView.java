/*
 * Draws the image through a clip shaped like the bubble outline, so the picture takes the bubble's
 * shape.
 */
package com.valnorix.cplusschool.widget.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture in a chat message, cut to the outline of a chat bubble.
 */
public class BubbleImageView extends ImageView {
    private final BubbleShape shape;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bubble colour is not used here; only the outline matters for the clip.
        shape = new BubbleShape(context, attrs, Color.WHITE);
        // CENTER_CROP fills the whole bubble, so the clip never reveals an empty corner.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The path is rebuilt on every draw from the current size, so it follows changes in size.
        // The clip is undone by restore.
        canvas.clipPath(shape.path(getWidth(), getHeight()));
        super.onDraw(canvas);
        canvas.restore();
    }
}
