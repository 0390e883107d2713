/*
 * Holds one record of int values plus the ar_name and tp_url strings, with plain getter and setter
 * pairs and no checks. MeetingListBean wraps a list of these records.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class MeetingBean implements Serializable{

    /**
     * Every int field defaults to 0 and accepts any value, so a missing value and an explicit 0
     * look the same.
     */
    private int ar_id;
    private String ar_name;
    private int ar_num;
    private int ar_state;
    private int ar_type;
    private int sf_kt;
    private int sf_ty;
    /**
     * Returned as stored, so it may be null; unlike FunctionBean's url getters, there is no
     * empty-string fallback.
     */
    private String tp_url;
    private int use_type;

    public int getAr_id() {
        return ar_id;
    }

    public String getAr_name() {
        return ar_name;
    }

    public int getAr_num() {
        return ar_num;
    }

    public int getAr_state() {
        return ar_state;
    }

    public int getAr_type() {
        return ar_type;
    }

    public int getSf_kt() {
        return sf_kt;
    }

    public int getSf_ty() {
        return sf_ty;
    }

    public String getTp_url() {
        return tp_url;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setAr_id(int ar_id) {
        this.ar_id = ar_id;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public void setAr_num(int ar_num) {
        this.ar_num = ar_num;
    }

    public void setAr_state(int ar_state) {
        this.ar_state = ar_state;
    }

    public void setAr_type(int ar_type) {
        this.ar_type = ar_type;
    }

    public void setSf_kt(int sf_kt) {
        this.sf_kt = sf_kt;
    }

    public void setSf_ty(int sf_ty) {
        this.sf_ty = sf_ty;
    }

    public void setTp_url(String tp_url) {
        this.tp_url = tp_url;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }
}
