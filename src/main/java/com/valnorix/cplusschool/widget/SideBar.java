/*
 * Draws the 27 index entries as equal cells down the view's height and maps each touch's y
 * position to one of them. The chosen index holds the cell under the finger; it is highlighted,
 * reported to the listener and shown in the optional text view. Lifting or cancelling clears the
 * choice and hides the text view.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a contact list: A to Z and "#"; touching or dragging over it tells the
 * listener the letter under the finger and shows that letter in the given text view while the
 * finger is down.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public interface TouchingLetterListener extends OnTouchingLetterChangedListener {
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * The highlighted cell's index, or -1 when no finger is down.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each entry gets an equal slice of the height; at 810 px, each cell is 30 px.
        float cell = height / (float) LETTERS.length;
        // The text takes 80% of the smaller of the cell height and the view width, so letters fit
        // a narrow bar; with 30 px cells and a 40 px width, the size is 24.
        paint.setTextSize(Math.min(cell * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#2B8CF3") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits 20% of a cell above the cell's bottom; with 30 px cells, entry 0
            // is at y 24 and "#" at y 804.
            canvas.drawText(LETTERS[i], x, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Proportional mapping: y 405 of 810 gives 13.5, truncated to 13, which is "N". A finger
        // above or below the view gives an index out of range.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // The listener fires only when the cell changes, not on every move. An index out of range
        // keeps the last choice.
        if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Every event is consumed, so the view keeps getting the moves and the final lift of the
        // gesture.
        return true;
    }
}
