/*
 * A GridView that measures tall enough for all of its rows. It passes every long press to
 * ChannelActivity.setShowIconDel and returns true, which consumes the press so no item click
 * follows.
 */
package com.valnorix.cplusschool.TianXiaShi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnorix.cplusschool.TianXiaShi.ChannelActivity;

/**
 * The grid of followed channels on the channel screen: it takes its full height inside the
 * scroll view, and a long press on a channel starts edit mode (delete marks).
 */
public class DragGrid extends GridView {

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelActivity.setShowIconDel();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large bound lets the grid report its full content height, so
        // an enclosing scroll view does the scrolling. The shift keeps the size clear of
        // MeasureSpec's mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
