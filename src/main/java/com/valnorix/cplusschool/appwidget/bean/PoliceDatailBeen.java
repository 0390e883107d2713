/*
 * Flat record for one row of the police list: person and contact fields plus ari_id,
 * ari_createtime and ari_status, all kept as strings. PoliceDetailListAdapter reads xm,
 * ari_createtime and ari_status, and PoliceDetailListBeen wraps a list of these. Unlike KCBean,
 * the getters return fields unchanged, so a missing value comes back as null.
 */
package com.valnorix.cplusschool.appwidget.bean;

/**
 * Not Serializable, unlike the other beans in this package.
 */
public class PoliceDatailBeen {
    private String xm;
    private String dwbzmc;
    private String zymc;
    private String fdy_sj;
    /**
     * A string here, passed to DateFormatter.formatTime with "yyyy-MM-dd HH:mm";
     * PoliceDetailInfoBeen.DataBeanX stores the same name as a double.
     */
    private String ari_createtime;
    private String fdy_xm;
    private String bjm;
    private String ari_scode;
    private String ari_id;
    private String ari_yhbh;
    private String pec_contacts;
    private String pec_phone;
    /**
     * Matched by PoliceDetailListAdapter against "0" to "4" after trim, so it needs to be
     * non-null.
     */
    private String ari_status;

    public String getXm() {
        return xm;
    }

    public String getDwbzmc() {
        return dwbzmc;
    }

    public String getZymc() {
        return zymc;
    }

    public String getFdy_sj() {
        return fdy_sj;
    }

    public String getAri_createtime() {
        return ari_createtime;
    }

    public String getFdy_xm() {
        return fdy_xm;
    }

    public String getBjm() {
        return bjm;
    }

    public String getAri_scode() {
        return ari_scode;
    }

    public String getAri_id() {
        return ari_id;
    }

    public String getAri_yhbh() {
        return ari_yhbh;
    }

    public String getPec_contacts() {
        return pec_contacts;
    }

    public String getPec_phone() {
        return pec_phone;
    }

    public String getAri_status() {
        return ari_status;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    public void setFdy_sj(String fdy_sj) {
        this.fdy_sj = fdy_sj;
    }

    public void setAri_createtime(String ari_createtime) {
        this.ari_createtime = ari_createtime;
    }

    public void setFdy_xm(String fdy_xm) {
        this.fdy_xm = fdy_xm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setAri_scode(String ari_scode) {
        this.ari_scode = ari_scode;
    }

    public void setAri_id(String ari_id) {
        this.ari_id = ari_id;
    }

    public void setAri_yhbh(String ari_yhbh) {
        this.ari_yhbh = ari_yhbh;
    }

    public void setPec_contacts(String pec_contacts) {
        this.pec_contacts = pec_contacts;
    }

    public void setPec_phone(String pec_phone) {
        this.pec_phone = pec_phone;
    }

    public void setAri_status(String ari_status) {
        this.ari_status = ari_status;
    }
}
