/*
 * Holds one user search result as six strings, named in upper case as written, each with a plain
 * getter and setter and no checks; all start as null. Unlike FriendBean it carries JID and SCODE,
 * and it has no SDS_CODE or state.
 */
package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;

/**
 * 搜索功能：搜索用户信息：返回的json参数
 */
public class UserBean implements Serializable{

    private String JID;
    private String NC;
    private String SCODE;
    private String TXDZ;
    private String XM;
    private String YHBH;


    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getNC() {
        return NC;
    }

    public void setNC(String NC) {
        this.NC = NC;
    }

    public String getSCODE() {
        return SCODE;
    }

    public void setSCODE(String SCODE) {
        this.SCODE = SCODE;
    }

    public String getTXDZ() {
        return TXDZ;
    }

    public void setTXDZ(String TXDZ) {
        this.TXDZ = TXDZ;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getYHBH() {
        return YHBH;
    }

    public void setYHBH(String YHBH) {
        this.YHBH = YHBH;
    }
}
