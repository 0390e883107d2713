/*
 * Carries one record of sixteen fields, nine ints and seven strings, read and written only through
 * getters and setters. Every string getter replaces a null field with an empty string, so its
 * result can be shown or concatenated without a null check. Every int field reads 0 until it is
 * set. SignListBean uses this class as the element type of its BaseListBean.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;

public class SignBean implements Serializable {

    private String begin_time;
    private int ca_id;
    private String ca_describe;
    /**
     * etime and stime are ints kept apart from the string fields begin_time and end_time. Nothing
     * here converts between the two forms, so each one must be set on its own.
     */
    private int etime;
    private String kq_address;
    private String end_time;
    private String kq_yhbh;
    private int stime;
    private int kq_type;
    private int dq_state;
    private String th_yhbh;
    private int count;
    /**
     * sfkq, sfxd and sfqr, like the other primitive fields, read 0 when their setter was never
     * called, so an unset value and an explicit 0 look the same.
     */
    private int sfkq;
    private int sfxd;
    private String hys_id;
    private int sfqr;

    public String getBegin_time() {
        // The substitution happens only on read. The field itself keeps null, so code that reads
        // the field directly still sees null.
        return begin_time == null ? "" : begin_time;
    }

    public int getCa_id() {
        return ca_id;
    }

    public String getCa_describe() {
        return ca_describe == null ? "" : ca_describe;
    }

    public int getEtime() {
        return etime;
    }

    public String getKq_address() {
        return kq_address == null ? "" : kq_address;
    }

    public String getEnd_time() {
        return end_time == null ? "" : end_time;
    }

    public String getKq_yhbh() {
        return kq_yhbh == null ? "" : kq_yhbh;
    }

    public int getStime() {
        return stime;
    }

    public int getKq_type() {
        return kq_type;
    }

    public int getDq_state() {
        return dq_state;
    }

    public String getTh_yhbh() {
        return th_yhbh == null ? "" : th_yhbh;
    }

    public int getCount() {
        return count;
    }

    public int getSfkq() {
        return sfkq;
    }

    public int getSfxd() {
        return sfxd;
    }

    public String getHys_id() {
        return hys_id == null ? "" : hys_id;
    }

    public int getSfqr() {
        return sfqr;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public void setCa_describe(String ca_describe) {
        this.ca_describe = ca_describe;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public void setKq_address(String kq_address) {
        this.kq_address = kq_address;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setKq_yhbh(String kq_yhbh) {
        this.kq_yhbh = kq_yhbh;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public void setKq_type(int kq_type) {
        this.kq_type = kq_type;
    }

    public void setDq_state(int dq_state) {
        this.dq_state = dq_state;
    }

    public void setTh_yhbh(String th_yhbh) {
        this.th_yhbh = th_yhbh;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSfkq(int sfkq) {
        this.sfkq = sfkq;
    }

    public void setSfxd(int sfxd) {
        this.sfxd = sfxd;
    }

    public void setHys_id(String hys_id) {
        this.hys_id = hys_id;
    }

    public void setSfqr(int sfqr) {
        this.sfqr = sfqr;
    }
}
