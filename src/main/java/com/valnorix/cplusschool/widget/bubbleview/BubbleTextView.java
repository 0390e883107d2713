/*
 * Fills the bubble outline in the bubble colour behind ordinary TextView text. The constructor
 * adds the arrow's width to the padding on the arrow side, so the text is laid out only inside the
 * rounded box.
 */
package com.valnorix.cplusschool.widget.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a chat message on a chat bubble; the text keeps clear of the bubble's arrow.
 */
public class BubbleTextView extends TextView {
    private final BubbleShape shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new BubbleShape(context, attrs, Color.WHITE);
        paint.setColor(shape.color);
        int arrow = (int) shape.arrowWidth;
        // The arrow width is added to whatever padding the layout attributes set; it does not
        // replace it.
        setPadding(getPaddingLeft() + (shape.arrowLocation == BubbleShape.ARROW_LEFT ? arrow : 0), getPaddingTop(),
                getPaddingRight() + (shape.arrowLocation == BubbleShape.ARROW_RIGHT ? arrow : 0), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill goes down before super.onDraw, so the text is drawn on top of it.
        canvas.drawPath(shape.path(getWidth(), getHeight()), paint);
        super.onDraw(canvas);
    }
}
