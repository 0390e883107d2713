/*
 * Adds swipe menus to an expandable list. Every touch goes first through a SwipeTouchHelper, which
 * drags rows sideways, and only the events it declines fall through to the normal list handling. A
 * linked adapter gets this view so the rows it builds can report button taps back here. Each tap
 * is then passed on with the row's group and child positions.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose child rows show the creator's menu when swiped to the left; a tap on
 * a menu button reaches the SwipeMenuItemClickListener with the group and child position
 * (returning false closes the menu, and the creator hears onDismiss).
 */
public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnItemClick {
    public interface SwipeMenuItemClickListener {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    SwipeMenuCreator2 menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private final SwipeTouchHelper touchHelper;

    public SwipeMenuExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new SwipeTouchHelper(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Only the swipe adapter type is linked; any other adapter works as a plain expandable
        // list with no back reference.
        if (adapter instanceof SwipeExpandableAdapter) {
            ((SwipeExpandableAdapter) adapter).listView = this;
        }
        super.setAdapter(adapter);
    }

    public void setMenuCreator(SwipeMenuCreator2 menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A true answer means the event belongs to a sideways drag, so it is kept from the list's
        // own scrolling and clicking.
        if (touchHelper.onTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        // Recording the tapped row makes it the row the helper closes when a later touch lands
        // somewhere else.
        touchHelper.touchView = layout;
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(layout.position, layout.childPosition, menu, index);
        // A missing listener counts as false, so the menu closes; onDismiss is sent only on this
        // path, never when a swipe alone closes a row.
        if (!keepOpen) {
            layout.closeMenu();
            if (menuCreator != null) {
                menuCreator.onDismiss(menu);
            }
        }
    }
}
