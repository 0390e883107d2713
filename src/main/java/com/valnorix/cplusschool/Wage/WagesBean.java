/*
 * Holds one row of text, a title and a value, plus a flag for whether the row is a heading; the
 * getters return an empty string in place of null.
 */
package com.valnorix.cplusschool.Wage;

import java.io.Serializable;

public class WagesBean implements Serializable {
    private String title;//标题
    private  String value;//内容
    /**
     * Passed in through the constructor and changed only by its setter; it is never read inside
     * this class.
     */
    private boolean titleFlag;

    public WagesBean(String title, String value, boolean titleFlag) {
        this.title = title;
        this.value = value;
        this.titleFlag = titleFlag;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getValue() {
        return value==null?"":value;
    }

    public boolean isTitleFlag() {
        return titleFlag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFlag(boolean titleFlag) {
        this.titleFlag = titleFlag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
