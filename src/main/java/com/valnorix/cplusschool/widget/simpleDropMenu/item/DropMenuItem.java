/*
 * Immutable pair of a tab title and whether the tab reacts to taps; SimpleDropMenu reads both when
 * it builds its tabs.
 */
package com.valnorix.cplusschool.widget.simpleDropMenu.item;

/**
 * A tab of a SimpleDropMenu: its title, and whether it opens its menu (a tab that does not is a
 * placeholder: no arrow, no reaction).
 */
public class DropMenuItem {
    private final String title;
    private final boolean clickable;

    public DropMenuItem(String title, boolean clickable) {
        this.title = title;
        this.clickable = clickable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClickable() {
        return clickable;
    }
}
