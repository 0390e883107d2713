/*
 * Describes one selectable user entry. It combines base fields set through setters with a UI
 * selection flag held in isSelected. addInfo merges a ReleaseUserInfoBean into it by overwriting a
 * fixed group of fields. Those same fields are exactly the ones whose getters return "" for null,
 * while the other String getters return the raw value.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ReleaseUserBean implements Serializable {
    private String bm;
    private String bmdm;
    private String bmmc;
    private String cjgzny;
    private String csrq;
    private String dzxx;
    private String dzzwjbm;
    private String dzzwjmc;
    private String dzzwm;
    private String lxfs;
    private String password;
    private String sds_code;
    private String sj;
    private String ssyjdwm;
    private String xm;
    private String yx;
    private String zgh;
    private String zjgm;
    private String zwdm;
    private String zwmc;
    private String zyjszwjb;
    private String zyjszwm;
    private String zzmmm;
    private String zzmmmc;
    /**
     * sfsgly and xbm are ints that default to 0 when unset.
     */
    private int sfsgly;
    private int xbm;
    /**
     * Toggled only through setSelected and defaults to false. It lets a list remember which users
     * were picked.
     */
    private boolean isSelected;

    /**
     * Copies all fourteen fields of the info bean, overwriting any values already held. Fields the
     * info bean lacks, such as bm, xm or zgh, are left untouched. Because the source getters turn
     * null into "", these fourteen fields are never null afterwards. The bean argument must be
     * non-null.
     */
    public void addInfo(ReleaseUserInfoBean bean) {
        csrq = bean.getCsrq();
        zzmmm = bean.getZzmmm();
        zzmmmc = bean.getZzmmmc();
        zwdm = bean.getZwdm();
        zwmc = bean.getZwmc();
        zyjszwm = bean.getZyjszwm();
        zyjszwjb = bean.getZyjszwjb();
        cjgzny = bean.getCjgzny();
        sj = bean.getSj();
        bmdm = bean.getBmdm();
        bmmc = bean.getBmmc();
        dzzwjmc = bean.getDzzwjmc();
        dzxx = bean.getDzxx();
        zjgm = bean.getZjgm();
    }

    /**
     * This getter has no null guard, so it can return null.
     */
    public String getBm() {
        return bm;
    }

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

    /**
     * Returns the raw value, unlike getDzzwjmc just below, which null-guards.
     */
    public String getDzzwjbm() {
        return dzzwjbm;
    }

    public String getDzzwjmc() {
        return dzzwjmc == null ? "" : dzzwjmc;
    }

    public String getDzzwm() {
        return dzzwm;
    }

    public String getLxfs() {
        return lxfs;
    }

    public String getPassword() {
        return password;
    }

    public String getSds_code() {
        return sds_code;
    }

    public int getSfsgly() {
        return sfsgly;
    }

    public String getSj() {
        return sj == null ? "" : sj;
    }

    public String getSsyjdwm() {
        return ssyjdwm;
    }

    public int getXbm() {
        return xbm;
    }

    public String getXm() {
        return xm;
    }

    public String getYx() {
        return yx;
    }

    public String getZgh() {
        return zgh;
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
     * Reports the selection state last set through setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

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

    public void setDzzwjbm(String dzzwjbm) {
        this.dzzwjbm = dzzwjbm;
    }

    public void setDzzwjmc(String dzzwjmc) {
        this.dzzwjmc = dzzwjmc;
    }

    public void setDzzwm(String dzzwm) {
        this.dzzwm = dzzwm;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSfsgly(int sfsgly) {
        this.sfsgly = sfsgly;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setSsyjdwm(String ssyjdwm) {
        this.ssyjdwm = ssyjdwm;
    }

    public void setXbm(int xbm) {
        this.xbm = xbm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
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
