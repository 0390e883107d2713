/*
 * Holds one message recipient as received, with ids, a personal-or-class type, department and
 * name. Each String getter returns "" for a null field.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;

/**
 * 收件人信息
 */
public class StationNewsAddresseeBean implements Serializable {

    private String ms_id; //消息ID
    private String mu_code; //公告发布者ID
    private String mu_id; //收信人ID
    private int mu_type; //0-个人,1-班级
    private String sds_code; //所属部门
    private String xm;  //收信人姓名

    /**
     * Each String getter returns "" for null, so the adapter and other callers never receive null
     * text.
     */
    public String getMs_id() {
        return ms_id==null ? "" : ms_id;
    }

    public String getMu_code() {
        return mu_code==null ? "" : mu_code;
    }

    public String getMu_id() {
        return mu_id==null ? "" : mu_id;
    }

    /**
     * 0 means a person and 1 means a class; no other value is checked or rejected.
     */
    public int getMu_type() {
        return mu_type;
    }

    public String getSds_code() {
        return sds_code==null ? "" : sds_code;
    }

    /**
     * The recipient list adapter shows this value as the row text.
     */
    public String getXm() {
        return xm==null ? "" : xm;
    }

    public void setMs_id(String ms_id) {
        this.ms_id = ms_id;
    }

    public void setMu_code(String mu_code) {
        this.mu_code = mu_code;
    }

    public void setMu_id(String mu_id) {
        this.mu_id = mu_id;
    }

    public void setMu_type(int mu_type) {
        this.mu_type = mu_type;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
