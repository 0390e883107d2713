/*
 * Serializable holder of an int id and two strings whose getters turn null into an empty string,
 * so callers can use the string values without null checks.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class MapTypeBean implements Serializable {

    private String mtdefaulturl;
    /**
     * Unset reads as 0, which the class cannot tell apart from a real id of 0.
     */
    private int mtid;
    private String mtname;

    public String getMtdefaulturl() {
        return mtdefaulturl == null ? "" : mtdefaulturl;
    }

    public int getMtid() {
        return mtid;
    }

    public String getMtname() {
        return mtname == null ? "" : mtname;
    }

    public void setMtdefaulturl(String mtdefaulturl) {
        this.mtdefaulturl = mtdefaulturl;
    }

    public void setMtid(int mtid) {
        this.mtid = mtid;
    }

    public void setMtname(String mtname) {
        this.mtname = mtname;
    }
}
