/*
 * Serializable holder for one record with fifteen String fields, each with a getter and a setter.
 * Every getter returns "" when its field is null, so screens can put the values straight into text
 * views. The setters store whatever they are given, null included, and no field is checked or
 * converted.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class PunishBean implements Serializable {
    private String bj;
    private String bz;
    /**
     * create_time is kept as the raw String with no date parsing, so whatever format arrives is
     * returned unchanged.
     */
    private String create_time;
    /**
     * state is a String here, while ApproverBean and RewardBean keep theirs as int, so it must be
     * compared with equals rather than ==; a missing value reads as "".
     */
    private String state;
    private String title;
    private String type_name;
    private String wg_id;
    private String wj_content;
    /**
     * wj_dw and wj_jd each have a companion _value field; the pairs are stored and returned
     * independently, and nothing here keeps them consistent.
     */
    private String wj_dw;
    private String wj_dw_value;
    private String wj_jd;
    private String wj_jd_value;
    private String wj_typeid;
    private String xm;
    private String yhbh;

    public String getBj() {
        return bj==null?"":bj;
    }

    public String getBz() {
        return bz==null?"":bz;
    }

    public String getCreate_time() {
        return create_time==null?"":create_time;
    }

    public String getState() {
        return state==null?"":state;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public String getType_name() {
        return type_name==null?"":type_name;
    }

    public String getWg_id() {
        return wg_id==null?"":wg_id;
    }

    public String getWj_content() {
        return wj_content==null?"":wj_content;
    }

    public String getWj_dw() {
        return wj_dw==null?"":wj_dw;
    }

    public String getWj_dw_value() {
        return wj_dw_value==null?"":wj_dw_value;
    }

    public String getWj_jd() {
        return wj_jd==null?"":wj_jd;
    }

    public String getWj_jd_value() {
        return wj_jd_value==null?"":wj_jd_value;
    }

    public String getWj_typeid() {
        return wj_typeid==null?"":wj_typeid;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWg_id(String wg_id) {
        this.wg_id = wg_id;
    }

    public void setWj_content(String wj_content) {
        this.wj_content = wj_content;
    }

    public void setWj_dw(String wj_dw) {
        this.wj_dw = wj_dw;
    }

    public void setWj_dw_value(String wj_dw_value) {
        this.wj_dw_value = wj_dw_value;
    }

    public void setWj_jd(String wj_jd) {
        this.wj_jd = wj_jd;
    }

    public void setWj_jd_value(String wj_jd_value) {
        this.wj_jd_value = wj_jd_value;
    }

    public void setWj_typeid(String wj_typeid) {
        this.wj_typeid = wj_typeid;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
