/*
 * Supplies the chart's marker view: a layout inflated once, whose text is refreshed for each
 * highlighted entry.
 */
package com.valnorix.cplusschool.Pedometer.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import edu.cn.sdcetCSchool.R;

/**
 * The bubble over a tapped point of the step chart: that day's step count.
 */
public class MyMarkView extends MarkerView {
    private TextView stepText;

    public MyMarkView(Context context) {
        super(context, R.layout.pedo_step_mark_view);
        stepText = (TextView) findViewById(R.id.tv_pedo_mark_step);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The float value is truncated, so 1234.0 shows as 1234步.
        stepText.setText((int) e.getVal() + "步");
    }

    @Override
    public int getXOffset(float xpos) {
        // Shifting left by half the width centres the bubble over the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Shifting up by the full height puts the whole bubble above the point.
        return -getHeight();
    }
}
