/*
 * Holds one record as plain fields, with getters and setters and no logic beyond null handling.
 * Every String getter turns a null field into an empty string, and the int and double getters
 * return 0 until set. Callers therefore never get null from this bean, but they also cannot tell
 * an unset string from an empty one.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * All fields are strings or primitives, so the Serializable marker is all that Java serialization
 * of an instance needs.
 */
public class ReportAbsenceBean implements Serializable {

    private String biaoti;
    private String fi_content;
    private String fi_name;
    private int fid;
    private String qj_b_time;
    private String qj_e_time;
    private String qj_oi_id;
    private String qjsy;
    private int qx_id;
    /**
     * Unlike the other numeric fields this is a double, so setT_date(5) widens the int and
     * getT_date then returns 5.0.
     */
    private double t_date;
    private int t_state;
    private String xj_oi_id;
    private String xj_time;
    private String zgh;


    public String getBiaoti() {
        // Returns "" instead of null, so setBiaoti(null) and setBiaoti("") read back the same;
        // every String getter below follows this pattern.
        return biaoti==null?"":biaoti;
    }

    public String getFi_content() {
        return fi_content==null?"":fi_content;
    }

    public String getFi_name() {
        return fi_name==null?"":fi_name;
    }

    public int getFid() {
        return fid;
    }

    public String getQj_b_time() {
        return qj_b_time==null?"":qj_b_time;
    }

    public String getQj_e_time() {
        return qj_e_time==null?"":qj_e_time;
    }

    public String getQj_oi_id() {
        return qj_oi_id==null?"":qj_oi_id;
    }

    public String getQjsy() {
        return qjsy==null?"":qjsy;
    }

    public int getQx_id() {
        return qx_id;
    }

    public double getT_date() {
        return t_date;
    }

    public int getT_state() {
        return t_state;
    }

    public String getXj_oi_id() {
        return xj_oi_id==null?"":xj_oi_id;
    }

    public String getXj_time() {
        return xj_time==null?"":xj_time;
    }

    public String getZgh() {
        return zgh==null?"":zgh;
    }

    /**
     * Setters store the argument unchanged, null included; the null-to-empty mapping happens only
     * when a value is read.
     */
    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setFi_content(String fi_content) {
        this.fi_content = fi_content;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setQj_b_time(String qj_b_time) {
        this.qj_b_time = qj_b_time;
    }

    public void setQj_e_time(String qj_e_time) {
        this.qj_e_time = qj_e_time;
    }

    public void setQj_oi_id(String qj_oi_id) {
        this.qj_oi_id = qj_oi_id;
    }

    public void setQjsy(String qjsy) {
        this.qjsy = qjsy;
    }

    public void setQx_id(int qx_id) {
        this.qx_id = qx_id;
    }

    public void setT_date(double t_date) {
        this.t_date = t_date;
    }

    public void setT_state(int t_state) {
        this.t_state = t_state;
    }

    public void setXj_oi_id(String xj_oi_id) {
        this.xj_oi_id = xj_oi_id;
    }

    public void setXj_time(String xj_time) {
        this.xj_time = xj_time;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
}
