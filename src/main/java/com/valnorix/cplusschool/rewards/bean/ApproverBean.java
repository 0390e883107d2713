/*
 * Serializable holder for one approver entry; each String getter turns a null field into "", so
 * callers can show or compare the values without null checks.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class ApproverBean implements Serializable {

    private String bm;
    private String out_name;
    private int state;
    private String yhbh;
    /**
     * Unlike the other fields, this flag has a boolean getter named isSelected and stays false
     * until setSelected is called.
     */
    private boolean isSelected;

    public String getBm() {
        return bm==null?"":bm;
    }

    public String getOut_name() {
        return out_name==null?"":out_name;
    }

    public int getState() {
        return state;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
