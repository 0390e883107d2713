// Stand-in for SwipeMenuListView 1.3 (com.baoyz.swipemenulistview): SwipeMenuLayout (a row: its content over the menu buttons, slid left to show them).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;

    public SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        Context context = contentView.getContext();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            // Each button here is one TextView with the item's icon drawn above its text; the
            // library instead builds a vertical layout per item, holding an ImageView for the icon
            // and a TextView for the title.
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            if (item.getTitle() != null) {
                button.setText(item.getTitle());
            }
            button.setTextColor(item.getTitleColor());
            // A title size of 0, which is what an item gets if its size is never set, keeps the
            // platform's default text size in this stub; the library passes the size on as it is.
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            if (item.getIcon() != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        addView(menuView, mlp);
        ViewGroup.LayoutParams clp = contentView.getLayoutParams();
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                clp != null ? clp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public int getMenuWidth() {
        int w = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            w += item.getWidth();
        }
        return w;
    }

    /** Slides the content left by dx (0 to the menu width). */
    void swipe(float dx) {
        contentView.setTranslationX(-Math.max(0, Math.min(getMenuWidth(), dx)));
    }

    public boolean isOpen() {
        return contentView.getTranslationX() <= -getMenuWidth() && getMenuWidth() > 0;
    }

    public void smoothOpenMenu() {
        contentView.animate().translationX(-getMenuWidth()).setDuration(200).start();
    }

    public void smoothCloseMenu() {
        contentView.animate().translationX(0).setDuration(200).start();
    }

    public void closeMenu() {
        contentView.animate().cancel();
        contentView.setTranslationX(0);
    }
}
