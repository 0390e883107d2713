/*
 * A marker popup for a radar chart. The constructor inflates the given layout and looks up its
 * tvContent text view once. On each highlight the entry's value is written there, and the offsets
 * place the marker centred above the touched point.
 */
package com.valnorix.cplusschool.chartmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import edu.cn.sdcetCSchool.R;

//用来显示雷达图标记
@SuppressLint("ViewConstructor")
public class RadarMarkerView extends MarkerView {

    private final TextView contentView;

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public int getXOffset(float xpos) {
        // Moving left by half the width centres the marker on the point; for example, a 120 px
        // wide marker moves 60 px left.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Moving up by the full height puts the marker's bottom edge on the point.
        return -getHeight();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Joining with "" turns the float value into its decimal text; for example, 3.5 shows as
        // "3.5".
        contentView.setText("" + e.getVal());
    }
}
