/*
 * Carries one function-list entry: a badge count, an id, a title, an icon id and a notice marker,
 * all of them ints except the title.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class TopFunctionBean implements Serializable {
    /**badge的数目*/
    private int badgeValue;

    /**功能的ID*/
    private int fucID;

    /**功能的提示语*/
    private String title;

    /**功能的图标*/
    private int iconID;
    /**是否为通知*/
    private int isNotice;

    public int getBadgeValue() {
        return badgeValue;
    }

    public int getFucID() {
        return fucID;
    }

    public int getIconID() {
        return iconID;
    }

    /**
     * Returns an int, not a boolean, and reads 0 until set; the code here gives no meaning to
     * particular values.
     */
    public int getIsNotice() {
        return isNotice;
    }

    public String getTitle() {
        return title;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
    }

    public void setFucID(int fucID) {
        this.fucID = fucID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
