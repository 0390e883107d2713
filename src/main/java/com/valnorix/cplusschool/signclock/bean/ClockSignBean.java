/*
 * Holds one clock-in record: its time and address, its sign flag and state with their display
 * texts, and its coordinates. Each String getter returns an empty string in place of null, so
 * views can bind the fields without null checks. Numeric fields read 0 when the response leaves
 * them out.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;

public class ClockSignBean implements Serializable{
    /**
     *  "time": "签到时间",
     *                 "address": "具体地址",
     *                 "qdqk": 签到标识
     *                 "qdqk_text": 签到标识文本描述
     *                 "qd_state": 签到状态
     *                 "qd_state_text": 签到状态文本描述
     *                 "lat": 纬度
     *                 "lng": 经度
     */

    private String time;
    private String address;
    /**
     * qdqk and qd_state are int codes, each paired with a _text field that holds the label to
     * display.
     */
    private int qdqk;
    private String qdqk_text;
    private int qd_state;
    private String qd_state_text;
    /**
     * Coordinates are doubles, so a record with no position reads 0.0 for both lat and lng rather
     * than null.
     */
    private double lat;
    private double lng;
    /**
     * kq_id is not covered by the field notes above and has no special handling here.
     */
    private int kq_id;

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getQdqk() {
        return qdqk;
    }

    public void setQdqk(int qdqk) {
        this.qdqk = qdqk;
    }

    public String getQdqk_text() {
        return qdqk_text == null ? "" : qdqk_text;
    }

    public void setQdqk_text(String qdqk_text) {
        this.qdqk_text = qdqk_text;
    }

    public int getQd_state() {
        return qd_state;
    }

    public void setQd_state(int qd_state) {
        this.qd_state = qd_state;
    }

    public String getQd_state_text() {
        return qd_state_text == null ? "" : qd_state_text;
    }

    public void setQd_state_text(String qd_state_text) {
        this.qd_state_text = qd_state_text;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getKq_id() {
        return kq_id;
    }

    public void setKq_id(int kq_id) {
        this.kq_id = kq_id;
    }
}
