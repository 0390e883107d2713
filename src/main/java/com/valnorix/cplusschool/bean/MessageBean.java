/*
 * Serializable holder of eight string fields and one int field, each with a plain getter and
 * setter. Only getBZ guards against null and returns an empty string instead. Every other string
 * getter returns the stored value as is, so it is null until its setter runs.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{

    private String BZ;
    /**
     * Primitive int, so it reads as 0 when never set, unlike the string fields, which read as
     * null.
     */
    private int OUT_AIID;
    private String OUT_AINAME;
    private String OUT_PWBCREATETIME;
    private String OUT_PWBID;
    private String OUT_REMIND;
    private String OUT_SDSCODE;
    private String OUT_URL;
    private String OUT_YHBH;

    /**
     * Callers may rely on a non-null result here, even after setBZ(null).
     */
    public String getBZ() {
        return  BZ == null ? "":BZ;
    }

    public int getOUT_AIID() {
        return OUT_AIID;
    }

    public String getOUT_AINAME() {
        return OUT_AINAME;
    }

    public String getOUT_PWBCREATETIME() {
        return OUT_PWBCREATETIME;
    }

    public String getOUT_PWBID() {
        return OUT_PWBID;
    }

    public String getOUT_REMIND() {
        return OUT_REMIND;
    }

    public String getOUT_SDSCODE() {
        return OUT_SDSCODE;
    }

    public String getOUT_URL() {
        return OUT_URL;
    }

    public String getOUT_YHBH() {
        return OUT_YHBH;
    }

    public void setBZ(String BZ) {
        this.BZ = BZ;
    }

    public void setOUT_AIID(int OUT_AIID) {
        this.OUT_AIID = OUT_AIID;
    }

    public void setOUT_AINAME(String OUT_AINAME) {
        this.OUT_AINAME = OUT_AINAME;
    }

    public void setOUT_PWBCREATETIME(String OUT_PWBCREATETIME) {
        this.OUT_PWBCREATETIME = OUT_PWBCREATETIME;
    }

    public void setOUT_PWBID(String OUT_PWBID) {
        this.OUT_PWBID = OUT_PWBID;
    }

    public void setOUT_REMIND(String OUT_REMIND) {
        this.OUT_REMIND = OUT_REMIND;
    }

    public void setOUT_SDSCODE(String OUT_SDSCODE) {
        this.OUT_SDSCODE = OUT_SDSCODE;
    }

    public void setOUT_URL(String OUT_URL) {
        this.OUT_URL = OUT_URL;
    }

    public void setOUT_YHBH(String OUT_YHBH) {
        this.OUT_YHBH = OUT_YHBH;
    }
}
