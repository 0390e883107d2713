/*
 * Holds one user record as strings and ints, plus a local isChecked selection flag. Every String
 * getter maps a null field to an empty string, while the int getters return 0 and isChecked
 * returns false until set. Reads therefore never yield null, but an unset string cannot be told
 * from an empty one.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String bm;
    private String bmmc;
    private String dzzwjbm;
    private String dzzwm;
    private String lxfs;
    private String ssyjdwm;
    private int xbm;
    private String xm;
    private String yx;
    private String zgh;
    /**
     * The accessor pair isChecked and setChecked gives this field the bean property name checked;
     * as a primitive boolean it defaults to false and needs no null handling.
     */
    private boolean isChecked;
    private int sfsgly;
    /**标注用户这个对象是什么类型的*/
    private int g_type;
    private String sds_code;

    public String getBm() {
        // The "" fallback is not written back, so the field itself stays null; with both fields
        // unset, getBm() + "/" + getBmmc() gives "/" instead of "null/null".
        return bm == null ? "" : bm;
    }

    public String getBmmc() {
        return bmmc == null ? "" : bmmc;
    }

    public String getDzzwjbm() {
        return dzzwjbm == null ? "" : dzzwjbm;
    }

    public String getDzzwm() {
        return dzzwm == null ? "" : dzzwm;
    }

    public int getG_type() {
        return g_type;
    }

    public String getLxfs() {
        return lxfs == null ? "" : lxfs;
    }

    public String getSds_code() {
        return sds_code == null ? "" : sds_code;
    }

    public int getSfsgly() {
        return sfsgly;
    }

    public String getSsyjdwm() {
        return ssyjdwm == null ? "" : ssyjdwm;
    }

    public int getXbm() {
        return xbm;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getYx() {
        return yx == null ? "" : yx;
    }

    public String getZgh() {
        return zgh == null ? "" : zgh;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDzzwjbm(String dzzwjbm) {
        this.dzzwjbm = dzzwjbm;
    }

    public void setDzzwm(String dzzwm) {
        this.dzzwm = dzzwm;
    }

    public void setG_type(int g_type) {
        this.g_type = g_type;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSfsgly(int sfsgly) {
        this.sfsgly = sfsgly;
    }

    public void setSsyjdwm(String ssyjdwm) {
        this.ssyjdwm = ssyjdwm;
    }

    public void setXbm(int xbm) {
        this.xbm = xbm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
}
