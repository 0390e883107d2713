// Stand-in for Jay-Goo RangeSeekBar's thumb (com.jaygoo.widget.SeekBar): its colour, set with a(color).
package com.jaygoo.widget;

import android.graphics.Color;

public class SeekBar {
    private final RangeSeekBar owner;
    int thumbColor = Color.WHITE;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    /** set the thumb (indicator) colour */
    public void a(int color) {
        thumbColor = color;
        owner.invalidate();
    }
}
