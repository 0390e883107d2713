/*
 * Serializable record of nine String fields with getters and setters. Every getter returns an
 * empty string in place of null, so callers reading any field never receive null.
 * NewStudentListBean carries a list of these records.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import java.io.Serializable;

public class NewStudentBean implements Serializable{

    private String bjm;
    private String csrq;
    private String dwmc;
    private String sjh;
    private String txdz;
    private String xb;
    private String xm;
    private String yhbh;
    private String zymc;

    /**
     * All nine getters share this guard. Setters store null unchanged and the conversion happens
     * on each read, so a field holding null and one holding an empty string read back the same.
     */
    public String getBjm() {
        if (bjm == null) {
            return "";
        }
        return bjm;
    }

    public String getCsrq() {
        if (csrq == null) {
            return "";
        }
        return csrq;
    }

    public String getDwmc() {
        if (dwmc == null) {
            return "";
        }
        return dwmc;
    }

    public String getSjh() {
        if (sjh == null) {
            return "";
        }
        return sjh;
    }

    public String getTxdz() {
        if (txdz == null) {
            return "";
        }
        return txdz;
    }

    public String getXb() {
        if (xb == null) {
            return "";
        }
        return xb;
    }

    public String getXm() {
        if (xm == null) {
            return "";
        }
        return xm;
    }

    public String getYhbh() {
        if (yhbh == null) {
            return "";
        }
        return yhbh;
    }

    public String getZymc() {
        if (zymc == null) {
            return "";
        }
        return zymc;
    }

    /**
     * No setter validates or trims its input. Whatever is passed in is exactly what the matching
     * getter returns, except that null comes back as an empty string.
     */
    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }
}
