/*
 * Holds one row of the friend ranking. FriendRankListAdpter loads txdz as the avatar URL and shows
 * xm as the name, pm as the rank number, umi_stepnumber as the steps and count as the likes. It
 * sends umi_id as infoid and compares yhbh with the stored ROLE_ID. Each accessor is a plain get
 * or set with no checks.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

public class FriendRankBean implements Serializable {

    /**
     * Sent as infoid when a like is added or removed for this row.
     */
    private int umi_id;
    private String nc;
    private String txdz;
    private String xm;
    /**
     * Drives the rank text and decides the rank icon: values below 4 get an icon, and higher
     * values hide it.
     */
    private int pm;
    private String yhbh;
    private String sds_code;
    private int umi_stepnumber;
    private String umb_imgurl;
    /**
     * Like flag: 0 means not liked and 1 means liked. As an int it starts at 0, so a bean whose
     * state was never set counts as not liked.
     */
    private int state;
    /**
     * Like total. The adapter adds 1 on a like and subtracts 1 on an unlike only while the total
     * is above 0.
     */
    private int count;

    public int getUmi_id() {
        return umi_id;
    }

    public void setUmi_id(int umi_id) {
        this.umi_id = umi_id;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getTxdz() {
        return txdz;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public int getUmi_stepnumber() {
        return umi_stepnumber;
    }

    public void setUmi_stepnumber(int umi_stepnumber) {
        this.umi_stepnumber = umi_stepnumber;
    }

    public String getUmb_imgurl() {
        return umb_imgurl;
    }

    public void setUmb_imgurl(String umb_imgurl) {
        this.umb_imgurl = umb_imgurl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
