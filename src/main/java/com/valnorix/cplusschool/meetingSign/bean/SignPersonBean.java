/*
 * Holds a record of three strings, bm, xm and zgh, whose getters each return an empty string in
 * place of null. SignPersonListBean uses this class as its element type.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;

public class SignPersonBean implements Serializable {

    private String bm;
    private String xm;
    private String zgh;

    public String getBm() {
        return bm == null ? "" : bm;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getZgh() {
        return zgh == null ? "" : zgh;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
}
