/*
 * Serializable value holder for one person entry: five string fields, each with a plain getter and
 * setter that store and return the value unchanged.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

public class DepartPersonBean implements Serializable{

    /**
     * No field is checked or linked to another, and any of them stays null until its setter is
     * called.
     */
    private String depdm;
    private String phone;
    private String userid;
    private String xm;
    private String yx;

    public String getDepdm() {
        return depdm;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserid() {
        return userid;
    }

    public String getXm() {
        return xm;
    }

    public String getYx() {
        return yx;
    }

    public void setDepdm(String depdm) {
        this.depdm = depdm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }
}
