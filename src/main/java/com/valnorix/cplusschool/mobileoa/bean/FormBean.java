/*
 * Holds one record's values in private fields reached only through getter and setter pairs, with
 * no logic between them: each setter stores its argument as given and each getter returns the
 * stored value. The class is Serializable, so every field is written by default Java
 * serialization. FormListBean uses it as the element type of its content list.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FormBean implements Serializable{

    /**
     * Held as a long with no unit conversion or check applied here; it stays 0 until
     * setCreate_time is called.
     */
    private long create_time;
    private long fi_id;
    private String fi_name;
    private long new_time;
    private String ni_name;
    private long node_id;
    /**
     * Unlike fi_id and node_id, this id is a String, so it is null until set, whereas the long ids
     * default to 0.
     */
    private String oi_id;
    /**
     * Both state fields are plain ints with no range check, so any value passed to a setter is
     * kept.
     */
    private int oi_state;
    private int sp_state;
    private String spxm;
    private String xm;
    private String yhbh;

    public long getCreate_time() {
        return create_time;
    }

    public long getFi_id() {
        return fi_id;
    }

    public String getFi_name() {
        return fi_name;
    }

    public long getNew_time() {
        return new_time;
    }

    public String getNi_name() {
        return ni_name;
    }

    public long getNode_id() {
        return node_id;
    }

    public String getOi_id() {
        return oi_id;
    }

    public int getOi_state() {
        return oi_state;
    }

    public int getSp_state() {
        return sp_state;
    }

    public String getSpxm() {
        return spxm;
    }

    public String getXm() {
        return xm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFi_id(long fi_id) {
        this.fi_id = fi_id;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public void setNew_time(long new_time) {
        this.new_time = new_time;
    }

    public void setNi_name(String ni_name) {
        this.ni_name = ni_name;
    }

    public void setNode_id(long node_id) {
        this.node_id = node_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setOi_state(int oi_state) {
        this.oi_state = oi_state;
    }

    public void setSp_state(int sp_state) {
        this.sp_state = sp_state;
    }

    public void setSpxm(String spxm) {
        this.spxm = spxm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
