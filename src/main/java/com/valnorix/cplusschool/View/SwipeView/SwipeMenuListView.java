/*
 * A ListView with swipe menus. Every touch goes first to a SwipeTouchHelper, and only the events
 * it declines reach the normal list handling. Linking a BaseSwipeAdapter gives that adapter this
 * view, so the rows it wraps report button taps here. Each tap then goes on to the listener with
 * the row's position.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows show the menu of the screen's creator when swiped to the left; a tap on a
 * menu button reaches the OnMenuItemClickListener (returning false closes the menu).
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnItemClick {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final SwipeTouchHelper touchHelper;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new SwipeTouchHelper(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Other adapters are set unchanged, and their rows get no back reference.
        if (adapter instanceof BaseSwipeAdapter) {
            ((BaseSwipeAdapter) adapter).listView = this;
        }
        super.setAdapter(adapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** The row swiped last. */
    public SwipeMenuLayout getTouchView() {
        // Null before any row has been touched, or after a touch that missed every swipe row.
        return touchHelper.touchView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchHelper.onTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        // Storing the row lets the next touch elsewhere close it.
        touchHelper.touchView = layout;
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(layout.position, menu, index);
        // With no listener, keepOpen is false, so a tap always closes the menu unless a listener
        // returns true.
        if (!keepOpen) {
            layout.closeMenu();
        }
    }
}
