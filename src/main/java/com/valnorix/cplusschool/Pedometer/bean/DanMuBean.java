/*
 * Holds four string values, NC, SMICONTENT, SMITIME and TXDZ, each behind a plain getter and
 * setter with no checks, so any of them is null until set. DanMuListBean uses this class as its
 * element type.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

public class DanMuBean implements Serializable{

    private String NC;
    private String SMICONTENT;
    private String SMITIME;
    private String TXDZ;

    public String getNC() {
        return NC;
    }

    public void setNC(String NC) {
        this.NC = NC;
    }

    public String getSMICONTENT() {
        return SMICONTENT;
    }

    public void setSMICONTENT(String SMICONTENT) {
        this.SMICONTENT = SMICONTENT;
    }

    public String getSMITIME() {
        return SMITIME;
    }

    public void setSMITIME(String SMITIME) {
        this.SMITIME = SMITIME;
    }

    public String getTXDZ() {
        return TXDZ;
    }

    public void setTXDZ(String TXDZ) {
        this.TXDZ = TXDZ;
    }
}
