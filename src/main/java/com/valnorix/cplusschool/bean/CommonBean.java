/*
 * Plain value holder; id and des come through either constructor, while selected starts false and
 * changes only through setSelected.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A code and its label (des) for the pick lists and filters, with an optional third value (other:
 * a phone, an icon url...) and the selection mark of the list it is shown in.
 */
public class CommonBean implements Serializable {
    private String id;
    private String des;
    private String other;
    private boolean selected;

    public CommonBean() {
    }

    public CommonBean(String id, String des) {
        this.id = id;
        this.des = des;
    }

    /**
     * Mind the argument order: other is second and des third, whereas the two-argument form puts
     * des second.
     */
    public CommonBean(String id, String other, String des) {
        this.id = id;
        this.des = des;
        this.other = other;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * other has no setter, so it stays null unless the three-argument constructor was used.
     */
    public String getOther() {
        return other;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
