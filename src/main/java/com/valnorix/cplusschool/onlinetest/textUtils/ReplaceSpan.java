/*
 * Draws one blank of a cloze passage in place of the text it covers. getSize reserves the width of
 * the shown string plus 8 pixels, and draw paints that string 4 pixels in, with an underline 4
 * pixels below the baseline. An empty blank shows its 1-based number with two spaces on each side,
 * and a filled one shows its label with one space on each side. The selected flag, set by
 * ReplaceSpanHelper, switches the colour for that draw only.
 */
package com.valnorix.cplusschool.onlinetest.textUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * One blank of a cloze passage: shows the word put into it (label) underlined, or an empty
 * underlined gap while it is empty. tag is the option view that filled it.
 */
public class ReplaceSpan extends ReplacementSpan {

    public interface OnClick {
        void onClick(TextView widget, int index, ReplaceSpan span);
    }

    /** The word shown in the blank ("" while empty). */
    public String label = "";
    /** What filled the blank (the option view), null while empty. */
    public Object tag;
    /** The blank the next chosen word goes into. */
    boolean selected;
    /**
     * Zero-based position among the passage's blanks, fixed at construction. While the blank is
     * empty it is shown as index + 1, so index 2 displays "  3  ".
     */
    final int index;

    ReplaceSpan(int index) {
        this.index = index;
    }

    boolean isEmpty() {
        return label == null || label.length() == 0;
    }

    private String shown() {
        return isEmpty() ? "  " + (index + 1) + "  " : " " + label + " ";
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm with the paint's own metrics keeps the line height the same as the
            // surrounding text.
            paint.getFontMetricsInt(fm);
        }
        // The extra 8 pixels cover the 4-pixel inset that draw leaves on each side.
        return Math.round(paint.measureText(shown())) + 8;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        String shown = shown();
        int color = paint.getColor();
        if (selected) {
            paint.setColor(Color.parseColor("#2196F3"));
        }
        canvas.drawText(shown, x + 4, y, paint);
        float width = paint.measureText(shown);
        canvas.drawLine(x + 4, y + 4, x + 4 + width, y + 4, paint);
        // The paint is also used for the rest of the text, so the original colour is restored to
        // keep later text out of the highlight colour.
        paint.setColor(color);
    }
}
