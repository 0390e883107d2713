/*
 * Plain settings holder for one menu button; SwipeMenuLayout reads these getters when it builds
 * the button.
 */
package com.valnorix.cplusschool.View.SwipeView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, title, title colour and size, width in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String title;
    /**
     * Left unset, the colour is 0, which as an ARGB value is fully transparent.
     */
    private int titleColor;
    /**
     * A value of 0 or less keeps the TextView's default size; a positive value is applied through
     * setTextSize, in sp.
     */
    private int titleSize;
    /**
     * Width in pixels; left at 0, the button gets no width and cannot be seen or tapped.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getWidth() {
        return width;
    }
}
