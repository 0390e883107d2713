package com.valnorix.cplusschool.shortMessages.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same spacing to the left, right and bottom of every item.
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;


    public SpaceItemDecoration(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // No top offset is set, so adjacent items are separated by one bottom space, not two.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

    }
}
