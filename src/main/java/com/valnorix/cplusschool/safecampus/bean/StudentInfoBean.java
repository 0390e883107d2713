/*
 * Serializable holder for one student's detail record, with nineteen String fields and five int
 * fields. Every String getter swaps null for "", so display code can use the values directly,
 * while the int fields read 0 when absent. StudentInfoDetailBean wraps this type as the payload of
 * BaseBean.
 */
package com.valnorix.cplusschool.safecampus.bean;

import java.io.Serializable;

public class StudentInfoBean implements Serializable {

    private String bjmc;
    private String csrq;
    private String fjdm;
    private String fjname;
    private String jgm;
    private String lxrsj;
    private String lxryhbh;
    /**
     * lxwh is an int, unlike the neighbouring String contact fields, so a missing value reads as 0
     * rather than "".
     */
    private int lxwh;
    private String mzm;
    private String sj;
    private String ssldm;
    private String sslname;
    private String txdz;
    /**
     * wg, whs, wsj and xbm are primitives, so their getters cannot tell an absent field from a
     * real 0.
     */
    private int wg;
    private int whs;
    private int wsj;
    private int xbm;
    private String xm;
    private String xymc;
    private String xz;
    private String xznj;
    private String yhbh;
    private String zjhm;
    private String zymc;

    /**
     * This getter and the other String getters do the null-to-empty replacement on read, so a
     * cleared field and an absent one both come back as "".
     */
    public String getBjmc() {
        return bjmc == null ? "" : bjmc;
    }

    public String getCsrq() {
        return csrq == null ? "" : csrq;
    }

    public String getFjdm() {
        return fjdm == null ? "" : fjdm;
    }

    public String getFjname() {
        return fjname == null ? "" : fjname;
    }

    public String getJgm() {
        return jgm == null ? "" : jgm;
    }

    public String getLxrsj() {
        return lxrsj == null ? "" : lxrsj;
    }

    public String getLxryhbh() {
        return lxryhbh == null ? "" : lxryhbh;
    }

    public int getLxwh() {
        return lxwh;
    }

    public String getMzm() {
        return mzm == null ? "" : mzm;
    }

    /**
     * sj also exists on StudentBean, with the same null-to-empty getter.
     */
    public String getSj() {
        return sj == null ? "" : sj;
    }

    public String getSsldm() {
        return ssldm == null ? "" : ssldm;
    }

    public String getSslname() {
        return sslname == null ? "" : sslname;
    }

    public String getTxdz() {
        return txdz == null ? "" : txdz;
    }

    public int getWg() {
        return wg;
    }

    public int getWhs() {
        return whs;
    }

    public int getWsj() {
        return wsj;
    }

    /**
     * getXbm returns the raw int code; nothing in this class maps it to text.
     */
    public int getXbm() {
        return xbm;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getXymc() {
        return xymc == null ? "" : xymc;
    }

    public String getXz() {
        return xz == null ? "" : xz;
    }

    public String getXznj() {
        return xznj == null ? "" : xznj;
    }

    /**
     * yhbh has the same name as the StudentBean field that SafeCampusStudentListAdapter shows as
     * the student number.
     */
    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public String getZjhm() {
        return zjhm == null ? "" : zjhm;
    }

    public String getZymc() {
        return zymc == null ? "" : zymc;
    }

    /**
     * Setters store values as given, with no validation or trimming; only null Strings read back
     * differently, as "".
     */
    public void setBjmc(String bjmc) {
        this.bjmc = bjmc;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public void setFjdm(String fjdm) {
        this.fjdm = fjdm;
    }

    public void setFjname(String fjname) {
        this.fjname = fjname;
    }

    public void setJgm(String jgm) {
        this.jgm = jgm;
    }

    public void setLxrsj(String lxrsj) {
        this.lxrsj = lxrsj;
    }

    public void setLxryhbh(String lxryhbh) {
        this.lxryhbh = lxryhbh;
    }

    public void setLxwh(int lxwh) {
        this.lxwh = lxwh;
    }

    public void setMzm(String mzm) {
        this.mzm = mzm;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setSsldm(String ssldm) {
        this.ssldm = ssldm;
    }

    public void setSslname(String sslname) {
        this.sslname = sslname;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public void setWg(int wg) {
        this.wg = wg;
    }

    public void setWhs(int whs) {
        this.whs = whs;
    }

    public void setWsj(int wsj) {
        this.wsj = wsj;
    }

    public void setXbm(int xbm) {
        this.xbm = xbm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setXymc(String xymc) {
        this.xymc = xymc;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public void setXznj(String xznj) {
        this.xznj = xznj;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }
}
