/*
 * One answer option: an ordering id, its text, a numeric value and whether the user selected it.
 * Sorting a list of these orders the options by oi_id ascending.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class TestOptionBean implements Serializable ,Comparable<TestOptionBean>{
    private int oi_id;     //标识选项顺序 的id，
    private String oi_content; //标识内容
    private double oi_value;
    private boolean isSelected; //是否选中

    public String getOi_content() {
        return oi_content == null?"":oi_content;
    }

    public int getOi_id() {
        return oi_id;
    }

    public double getOi_value() {
        return oi_value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOi_content(String oi_content) {
        this.oi_content = oi_content;
    }

    public void setOi_id(int oi_id) {
        this.oi_id = oi_id;
    }

    public void setOi_value(double oi_value) {
        this.oi_value = oi_value;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int compareTo(@NonNull TestOptionBean testOptionBean) {
        // The difference gives the sign for the comparison. For example, ids 2 and 5 give -3, so
        // the option with id 2 sorts first.
        return this.getOi_id() - testOptionBean.getOi_id();//按oi_id排序
    }
}
