/*
 * Builds its whole layout in code: a vertical stack of a 44 dp tab row and a frame that layers the
 * optional content view, a translucent mask and a container of menu views. setMenus must run
 * before any menu can open; it rebuilds the tabs and fills the container with one menu view per
 * tab, in tab order, so a tab's position is also its menu's child index. openPosition is the only
 * state: open and dismiss switch visibilities around it and report each change to the callback.
 */
package com.valnorix.cplusschool.widget.simpleDropMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.widget.simpleDropMenu.item.DropMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs; tapping a tab opens its menu view below the row over a dimmed mask (and
 * over the content view, when one is given), tapping it again or the mask closes it. The callback
 * hears each opening and closing.
 */
public class SimpleDropMenu extends LinearLayout {

    public interface DropMenuCallback {
        void onTitleChanged(int topPos, String title);

        void onMenuStateChanged(int position, boolean isOpen);
    }

    private static final int ACTIVE_COLOR = 0xFF2B8CF3;
    private static final int NORMAL_COLOR = 0xFF333333;

    private final LinearLayout tabLayout;
    private final FrameLayout contentFrame;
    private final View maskView;
    private final FrameLayout popupContainer;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private DropMenuCallback callback;
    /**
     * Index of the open tab, or -1 when every menu is closed.
     */
    private int openPosition = -1;

    public SimpleDropMenu(Context context) {
        this(context, null);
    }

    public SimpleDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        // 44 dp in pixels, e.g. 132 px at density 3.
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        // Alpha 0x88 keeps the content underneath partly visible.
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the mask, outside the menu, closes it.
                dismiss();
            }
        });
        // The mask and container are attached only by setMenus.
        popupContainer = new FrameLayout(context);
        popupContainer.setVisibility(GONE);
    }

    /**
     * Sets the tabs and their menu views (one per tab) and, if not null, the content shown below
     * the tabs when no menu is open.
     */
    public void setMenus(List<DropMenuItem> titles, List<View> menuViews, View contentView) {
        // Everything is reset, so a second call replaces tabs and menus and closes any open menu
        // without telling the callback.
        tabLayout.removeAllViews();
        tabs.clear();
        contentFrame.removeAllViews();
        popupContainer.removeAllViews();
        openPosition = -1;
        if (contentView != null) {
            contentFrame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Re-added because removeAllViews detached them; the frame stacks later children on top,
        // so the order is content, mask, menus.
        contentFrame.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentFrame.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        maskView.setVisibility(GONE);
        popupContainer.setVisibility(GONE);
        // Without a content view nothing below the tabs shows until a menu opens.
        contentFrame.setVisibility(contentView != null ? VISIBLE : GONE);

        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            DropMenuItem item = titles.get(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setTextColor(NORMAL_COLOR);
            // Only tabs that open a menu get the arrow mark after their title.
            tab.setText(item.isClickable() ? item.getTitle() + " \u25BE" : item.getTitle());
            // A disabled tab ignores taps, so its listener never runs.
            tab.setEnabled(item.isClickable());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; any other tab switches to its own menu.
                    if (openPosition == position) {
                        dismiss();
                    } else {
                        open(position);
                    }
                }
            });
            // Zero width with weight 1 shares the row equally, e.g. four tabs get a quarter each.
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);

            // Blank views stand in for missing menu views so every tab has a child at its index;
            // menu views beyond the tab count are ignored.
            View menuView = i < menuViews.size() ? menuViews.get(i) : getEmptyView();
            menuView.setVisibility(GONE);
            popupContainer.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnDropDownMenuCallBack(DropMenuCallback callback) {
        this.callback = callback;
    }

    /** A blank menu view, for tabs without a menu. */
    public View getEmptyView() {
        return new View(getContext());
    }

    public boolean isShowing() {
        return openPosition >= 0;
    }

    /** Closes the open menu, if any. */
    public void dismiss() {
        if (openPosition < 0) {
            return;
        }
        int closed = openPosition;
        openPosition = -1;
        // openPosition is cleared before the callback, so isShowing is already false inside it.
        popupContainer.getChildAt(closed).setVisibility(GONE);
        tabs.get(closed).setTextColor(NORMAL_COLOR);
        popupContainer.setVisibility(GONE);
        maskView.setVisibility(GONE);
        // Two children means only the mask and container, i.e. no content view, so the frame hides
        // again as setMenus left it.
        if (contentFrame.getChildCount() == 2) {
            contentFrame.setVisibility(GONE);
        }
        if (callback != null) {
            callback.onMenuStateChanged(closed, false);
        }
    }

    private void open(int position) {
        // Any other open menu closes first, so the callback hears the old position close before
        // the new one opens.
        dismiss();
        openPosition = position;
        popupContainer.getChildAt(position).setVisibility(VISIBLE);
        tabs.get(position).setTextColor(ACTIVE_COLOR);
        // Shows the frame even when no content view keeps it visible otherwise.
        contentFrame.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        popupContainer.setVisibility(VISIBLE);
        if (callback != null) {
            callback.onMenuStateChanged(position, true);
        }
    }
}
