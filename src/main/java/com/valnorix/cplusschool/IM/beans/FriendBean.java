/*
 * Holds one record as five strings and an int state, named in upper case as written, each behind a
 * plain getter and setter with no checks. The strings start as null and state starts at 0 until
 * set, and being Serializable the whole record can be written out as one object.
 */
package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;

/**
 * 添加功能：获取推荐好友
 */
public class FriendBean implements Serializable{

    private String NC;
    private String SDS_CODE;
    private String XM;
    private int state;
    private String TXDZ;
    private String YHBH;

    public String getNC() {
        return NC;
    }

    public void setNC(String NC) {
        this.NC = NC;
    }

    public String getSDS_CODE() {
        return SDS_CODE;
    }

    public void setSDS_CODE(String SDS_CODE) {
        this.SDS_CODE = SDS_CODE;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTXDZ() {
        return TXDZ;
    }

    public void setTXDZ(String TXDZ) {
        this.TXDZ = TXDZ;
    }

    public String getYHBH() {
        return YHBH;
    }

    public void setYHBH(String YHBH) {
        this.YHBH = YHBH;
    }
}
