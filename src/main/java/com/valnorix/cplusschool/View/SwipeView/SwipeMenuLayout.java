/*
 * Builds one swipeable row as a horizontal strip: the content takes the full screen width and the
 * buttons sit after it, past the right edge. The row opens by scrolling the strip, so its X scroll
 * offset is the only open or closed state, from 0 (closed) up to the menu's width (fully open).
 * SwipeTouchHelper drives swipeTo, openMenu and closeMenu, and button taps go to the OnItemClick
 * the constructor receives.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row: its content, full width, with the menu buttons beside it on the right; swiping scrolls
 * the buttons into view.
 */
public class SwipeMenuLayout extends LinearLayout {
    public interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    final View contentView;
    final SwipeMenu menu;
    /**
     * The shown code only reads these positions and passes them to the list's tap listener;
     * childPosition stays -1 unless something sets it.
     */
    int position;
    int childPosition = -1;
    private final LinearLayout menuView;

    SwipeMenuLayout(final View contentView, final SwipeMenu menu, final OnItemClick listener) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        setOrientation(HORIZONTAL);
        // The screen's width is used rather than the parent's, so the content fills the visible
        // row and pushes the buttons fully off-screen.
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // A fixed positive height from the content's own params is kept; wrap or match heights
        // become WRAP_CONTENT.
        addView(contentView, new LayoutParams(width, contentParams != null && contentParams.height > 0
                ? contentParams.height : LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(HORIZONTAL);
        // A null menu gives no buttons, so menuView has width 0 and the row can never open.
        for (int i = 0; menu != null && i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            // The index is copied into a final local so each listener reports its own button, in
            // the order the items were added.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, menu, index);
                    }
                }
            });
            menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This is the measured width, so it is 0 until the row has been laid out.
     */
    int menuWidth() {
        return menuView.getWidth();
    }

    boolean isOpen() {
        // Any positive offset counts, so a row dragged halfway is also open.
        return getScrollX() > 0;
    }

    void swipeTo(int dx) {
        // Clamps to the range 0 to the menu width; for example, with a 300-pixel menu, 450 scrolls
        // to 300 and -20 scrolls to 0.
        scrollTo(Math.max(0, Math.min(menuWidth(), dx)), 0);
    }

    void openMenu() {
        scrollTo(menuWidth(), 0);
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    /**
     * Jumps straight to closed, exactly as closeMenu does.
     */
    public void smoothCloseMenu() {
        closeMenu();
    }
}
