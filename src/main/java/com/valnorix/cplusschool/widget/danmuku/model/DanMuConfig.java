/*
 * Holds the look and behaviour of one barrage entry as plain public fields plus a few setters and
 * getters. Text and background are each split over two fields, and getShownText and
 * getShownBackground decide which of each pair is used. Type, speed, loop, clickability, priority
 * and the click listener sit behind accessors with defaults, so a fresh entry scrolls right to
 * left at 50, is tappable, does not loop and has priority 0.
 */
package com.valnorix.cplusschool.widget.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.valnorix.cplusschool.widget.danmuku.callback.DanMuClickListener;

/**
 * One barrage entry and its look: an avatar and a text on a background, running across the
 * DanMuView. Sizes are in pixels; the text may be given as content or as text, the background as
 * background or textBackground.
 */
public class DanMuConfig {
    /** Runs from the right edge to the left one (the only kind the view draws). */
    public static final int TYPE_SCROLL_RL = 1;

    /**
     * Wins over text whenever it is not null, even when it is empty.
     */
    public CharSequence content;
    public CharSequence text;
    public int textSize;
    public int textColor;
    /** Space between the avatar and the text. */
    public int textPadding;

    public Bitmap avatar;
    public int avatarWidth;
    public int avatarHeight;
    /** Space around the avatar. */
    public int avatarPadding;
    /**
     * On unless turned off.
     */
    public boolean showBorder = true;

    /**
     * Wins over textBackground whenever it is not null.
     */
    public Drawable background;
    public Drawable textBackground;
    public int backgroundPadding;
    public int backgroundPaddingTop;
    public int backgroundPaddingBottom;
    public int paddingHorizontal;
    public int paddingVertical;
    /** Space kept free before the next entry in the same row. */
    public int margin;

    private int type = TYPE_SCROLL_RL;
    private int speed = 50;
    private boolean loop;
    private boolean clickable = true;
    private int priority;
    private DanMuClickListener clickListener;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Speed in dp per second. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    /** Whether the entry comes round again after leaving the view. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    /** Entries of higher priority are put on screen before waiting ones of lower priority. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setClickListener(DanMuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DanMuClickListener getClickListener() {
        return clickListener;
    }

    /** The text shown: content, or text when no content is given. */
    public CharSequence getShownText() {
        // Never returns null: with both fields null the result is an empty text, and a non-null
        // but empty content hides any text.
        return content != null ? content : (text != null ? text : "");
    }

    /** The background drawn behind the entry, if any. */
    public Drawable getShownBackground() {
        // May return null when neither background is set, so a drawer must allow for no
        // background.
        return background != null ? background : textBackground;
    }
}
