/*
 * Serializable record of eight String fields and three int fields, with plain getters and setters.
 * Every String getter turns null into an empty string, so readers never receive null text, even
 * though setters store null as given. The int fields keep Java's default of 0 when never set.
 * DynamicListBean carries a list of these records.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;

public class DynamicBean implements Serializable {

    private String cdi_content;
    private String cdi_id;
    private String cdi_name;
    private String cdi_time;
    private String cdi_url;
    private String nc;
    private String xm;
    /**
     * dz_num, pl_num and sfdz are primitives, so they cannot be null; a value that was never set
     * reads as 0, which getters cannot tell apart from a real 0.
     */
    private int dz_num;
    private int pl_num;
    private int sfdz;
    private String txdz;

    /**
     * This null-to-empty pattern repeats in all eight String getters. Because the conversion
     * happens on each read, null and an empty string look identical to callers.
     */
    public String getCdi_content() {
        if (cdi_content == null) {
            return "";
        }
        return cdi_content;
    }

    public String getCdi_id() {
        if (cdi_id == null) {
            return "";
        }
        return cdi_id;
    }

    public String getCdi_name() {
        if (cdi_name == null) {
            return "";
        }
        return cdi_name;
    }

    public String getCdi_time() {
        if (cdi_time == null) {
            return "";
        }
        return cdi_time;
    }

    public String getCdi_url() {
        if (cdi_url == null) {
            return "";
        }
        return cdi_url;
    }

    public String getNc() {
        if (nc == null) {
            return "";
        }
        return nc;
    }

    public String getXm() {
        if (xm == null) {
            return "";
        }
        return xm;
    }

    public int getDz_num() {
        return dz_num;
    }

    public int getPl_num() {
        return pl_num;
    }

    public int getSfdz() {
        return sfdz;
    }

    public String getTxdz() {
        if (txdz == null) {
            return "";
        }
        return txdz;
    }

    /**
     * Setters do no checking or trimming; null is stored unchanged, and only the matching getter
     * hides it.
     */
    public void setCdi_content(String cdi_content) {
        this.cdi_content = cdi_content;
    }

    public void setCdi_id(String cdi_id) {
        this.cdi_id = cdi_id;
    }

    public void setCdi_name(String cdi_name) {
        this.cdi_name = cdi_name;
    }

    public void setCdi_time(String cdi_time) {
        this.cdi_time = cdi_time;
    }

    public void setCdi_url(String cdi_url) {
        this.cdi_url = cdi_url;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setDz_num(int dz_num) {
        this.dz_num = dz_num;
    }

    public void setPl_num(int pl_num) {
        this.pl_num = pl_num;
    }

    public void setSfdz(int sfdz) {
        this.sfdz = sfdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }
}
