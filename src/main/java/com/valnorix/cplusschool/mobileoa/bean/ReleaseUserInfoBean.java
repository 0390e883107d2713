/*
 * Holds the fourteen detail fields that ReleaseUserBean.addInfo copies into a user entry. Every
 * getter returns "" in place of null, so a partly filled instance still merges without introducing
 * nulls.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * Has no custom constructor, so every field starts null and is set only through the setters.
 */
public class ReleaseUserInfoBean implements Serializable {
    private String bmdm;
    private String bmmc;
    private String cjgzny;
    private String csrq;
    private String dzxx;
    private String dzzwjmc;
    private String sj;
    private String zjgm;
    private String zwdm;
    private String zwmc;
    private String zyjszwjb;
    private String zyjszwm;
    private String zzmmm;
    private String zzmmmc;

    /**
     * Every getter in this class uses the same null-to-empty rule. For example, an unset bmdm
     * reads as "".
     */
    public String getBmdm() {
        return bmdm == null ? "" : bmdm;
    }

    public String getBmmc() {
        return bmmc == null ? "" : bmmc;
    }

    public String getCjgzny() {
        return cjgzny == null ? "" : cjgzny;
    }

    public String getCsrq() {
        return csrq == null ? "" : csrq;
    }

    public String getDzxx() {
        return dzxx == null ? "" : dzxx;
    }

    public String getDzzwjmc() {
        return dzzwjmc == null ? "" : dzzwjmc;
    }

    public String getSj() {
        return sj == null ? "" : sj;
    }

    public String getZjgm() {
        return zjgm == null ? "" : zjgm;
    }

    public String getZwdm() {
        return zwdm == null ? "" : zwdm;
    }

    public String getZwmc() {
        return zwmc == null ? "" : zwmc;
    }

    public String getZyjszwjb() {
        return zyjszwjb == null ? "" : zyjszwjb;
    }

    public String getZyjszwm() {
        return zyjszwm == null ? "" : zyjszwm;
    }

    public String getZzmmm() {
        return zzmmm == null ? "" : zzmmm;
    }

    public String getZzmmmc() {
        return zzmmmc == null ? "" : zzmmmc;
    }

    /**
     * The setters store values as given, null included. The null-to-empty conversion happens only
     * when a getter reads the field.
     */
    public void setBmdm(String bmdm) {
        this.bmdm = bmdm;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public void setCjgzny(String cjgzny) {
        this.cjgzny = cjgzny;
    }

    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }

    public void setDzxx(String dzxx) {
        this.dzxx = dzxx;
    }

    public void setDzzwjmc(String dzzwjmc) {
        this.dzzwjmc = dzzwjmc;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setZjgm(String zjgm) {
        this.zjgm = zjgm;
    }

    public void setZwdm(String zwdm) {
        this.zwdm = zwdm;
    }

    public void setZwmc(String zwmc) {
        this.zwmc = zwmc;
    }

    public void setZyjszwjb(String zyjszwjb) {
        this.zyjszwjb = zyjszwjb;
    }

    public void setZyjszwm(String zyjszwm) {
        this.zyjszwm = zyjszwm;
    }

    public void setZzmmm(String zzmmm) {
        this.zzmmm = zzmmm;
    }

    public void setZzmmmc(String zzmmmc) {
        this.zzmmmc = zzmmmc;
    }
}
