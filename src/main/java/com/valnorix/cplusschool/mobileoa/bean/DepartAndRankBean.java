/*
 * Holds one entry with six string fields, the int px and a boolean flag; string getters map null
 * to an empty string. DepartAndRankListBean keeps two lists of these, depdata and posdata.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class DepartAndRankBean implements Serializable {
    private String dwbzmc;
    private String dwdm;
    private String dwjc;
    private int px;
    private String sc_id;
    private String sds_code;
    private String ssdwbm;
    /**
     * Starts false and changes only through setChecked; isChecked returns it.
     */
    private boolean isChecked;

    public String getDwbzmc() {
        return dwbzmc == null ? "" : dwbzmc;
    }

    public String getDwdm() {
        return dwdm == null ? "" : dwdm;
    }

    public String getDwjc() {
        return dwjc == null ? "" : dwjc;
    }

    /**
     * Primitive int, so an unset px reads 0 and needs no null guard.
     */
    public int getPx() {
        return px;
    }

    public String getSc_id() {
        return sc_id == null ? "" : sc_id;
    }

    public String getSds_code() {
        return sds_code == null ? "" : sds_code;
    }

    public String getSsdwbm() {
        return ssdwbm == null ? "" : ssdwbm;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked while the field is isChecked, so the assignment needs no this
     * prefix.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public void setDwdm(String dwdm) {
        this.dwdm = dwdm;
    }

    public void setDwjc(String dwjc) {
        this.dwjc = dwjc;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSsdwbm(String ssdwbm) {
        this.ssdwbm = ssdwbm;
    }
}
