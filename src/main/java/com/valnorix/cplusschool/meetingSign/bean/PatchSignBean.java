/*
 * Carries one record of three ints and five strings. Each string getter returns an empty string
 * when its field is null, and each int reads 0 until set. PatchSignListBean uses this class as the
 * element type of its BaseListBean.
 */
package com.valnorix.cplusschool.meetingSign.bean;

public class PatchSignBean {

    private int ca_id;
    private int cc_id;
    private String kq_address;
    private String kq_content;
    /**
     * kq_state is a plain int, so an unset state and an explicit 0 cannot be told apart.
     */
    private int kq_state;
    private String qd_time;
    private String xm;
    private String yhbh;

    public int getCa_id() {
        return ca_id;
    }

    public int getCc_id() {
        return cc_id;
    }

    public String getKq_address() {
        // Only the returned value is substituted; the field itself still holds null after
        // setKq_address(null).
        return kq_address == null ? "" : kq_address;
    }

    public String getKq_content() {
        return kq_content == null ? "" : kq_content;
    }

    public int getKq_state() {
        return kq_state;
    }

    public String getQd_time() {
        return qd_time == null ? "" : qd_time;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setCa_id(int ca_id) {
        this.ca_id = ca_id;
    }

    public void setCc_id(int cc_id) {
        this.cc_id = cc_id;
    }

    public void setKq_address(String kq_address) {
        this.kq_address = kq_address;
    }

    public void setKq_content(String kq_content) {
        this.kq_content = kq_content;
    }

    public void setKq_state(int kq_state) {
        this.kq_state = kq_state;
    }

    public void setQd_time(String qd_time) {
        this.qd_time = qd_time;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
