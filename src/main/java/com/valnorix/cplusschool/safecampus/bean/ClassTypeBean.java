/*
 * Serializable row holding per-class head counts plus a class code and name. It is filled from the
 * getNotBackClassList response and also built by hand for the activity's totals row.
 */
package com.valnorix.cplusschool.safecampus.bean;

import java.io.Serializable;

public class ClassTypeBean implements Serializable {

    private String bjdm;
    private String bjm;
    private int wgrs;
    private int whrs;
    private int wsjrs;
    private int zqrs;

    /**
     * String getters return "" for null, so the adapter's isEmpty check and the intent extras
     * never receive null.
     */
    public String getBjdm() {
        return bjdm == null ? "" : bjdm;
    }

    public String getBjm() {
        return bjm == null ? "" : bjm;
    }

    public int getWgrs() {
        return wgrs;
    }

    public int getWhrs() {
        return whrs;
    }

    public int getWsjrs() {
        return wsjrs;
    }

    public int getZqrs() {
        return zqrs;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setWgrs(int wgrs) {
        this.wgrs = wgrs;
    }

    public void setWhrs(int whrs) {
        this.whrs = whrs;
    }

    public void setWsjrs(int wsjrs) {
        this.wsjrs = wsjrs;
    }

    public void setZqrs(int zqrs) {
        this.zqrs = zqrs;
    }
}
