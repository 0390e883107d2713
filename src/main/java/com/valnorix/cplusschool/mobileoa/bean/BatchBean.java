/*
 * Holds one record of 23 fields, 22 strings and the int spstate, with plain getters and setters.
 * Every string getter maps a null field to an empty string, so callers reading through getters
 * never see null even when a value was never set. Setters store their argument unchanged, null
 * included. BatchListBean binds a list base class to this type.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class BatchBean implements Serializable {
    /**
     * Fields stay null until set; only the getters below hide that.
     */
    private String biaoti;
    private String bm;
    private String bmname;
    private String fi_id;
    private String gtxs;
    private String jc;
    private String jdmc;
    private String kcmc;
    private String ksjd;
    private String ksxh;
    private String oi_id;
    private String rkxs;
    private String rs;
    private String sbzc;
    private String sfyjs;
    private String skdx;
    private String spr;
    private String spsj;
    /**
     * The only non-string field; a primitive int, so it starts at 0 and has no null state to
     * guard.
     */
    private int spstate;
    private String sqr;
    private String sqrid;
    private String xj;
    private String xnxj;

    /**
     * Null-to-empty pattern shared by each string getter here: with biaoti unset this returns "",
     * and with biaoti set to "x" it returns "x".
     */
    public String getBiaoti() {
        return biaoti == null ? "" : biaoti;
    }

    public String getBm() {
        return bm == null ? "" : bm;
    }

    public String getBmname() {
        return bmname == null ? "" : bmname;
    }

    public String getFi_id() {
        return fi_id == null ? "" : fi_id;
    }

    public String getGtxs() {
        return gtxs == null ? "" : gtxs;
    }

    public String getJc() {
        return jc == null ? "" : jc;
    }

    public String getJdmc() {
        return jdmc == null ? "" : jdmc;
    }

    public String getKcmc() {
        return kcmc == null ? "" : kcmc;
    }

    public String getKsjd() {
        return ksjd == null ? "" : ksjd;
    }

    public String getKsxh() {
        return ksxh == null ? "" : ksxh;
    }

    public String getOi_id() {
        return oi_id == null ? "" : oi_id;
    }

    public String getRkxs() {
        return rkxs == null ? "" : rkxs;
    }

    public String getRs() {
        return rs == null ? "" : rs;
    }

    public String getSbzc() {
        return sbzc == null ? "" : sbzc;
    }

    public String getSfyjs() {
        return sfyjs == null ? "" : sfyjs;
    }

    public String getSkdx() {
        return skdx == null ? "" : skdx;
    }

    public String getSpr() {
        return spr == null ? "" : spr;
    }

    public String getSpsj() {
        return spsj == null ? "" : spsj;
    }

    /**
     * No guard is needed because an unset spstate is already 0, which cannot be told apart from an
     * explicit 0.
     */
    public int getSpstate() {
        return spstate;
    }

    public String getSqr() {
        return sqr == null ? "" : sqr;
    }

    public String getSqrid() {
        return sqrid == null ? "" : sqrid;
    }

    public String getXj() {
        return xj == null ? "" : xj;
    }

    public String getXnxj() {
        return xnxj == null ? "" : xnxj;
    }

    /**
     * Accepts null without complaint; after setBiaoti(null), getBiaoti() returns "", so a null
     * written here and an empty string look the same to readers.
     */
    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setBmname(String bmname) {
        this.bmname = bmname;
    }

    public void setFi_id(String fi_id) {
        this.fi_id = fi_id;
    }

    public void setGtxs(String gtxs) {
        this.gtxs = gtxs;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setKsjd(String ksjd) {
        this.ksjd = ksjd;
    }

    public void setKsxh(String ksxh) {
        this.ksxh = ksxh;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setRkxs(String rkxs) {
        this.rkxs = rkxs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setSbzc(String sbzc) {
        this.sbzc = sbzc;
    }

    public void setSfyjs(String sfyjs) {
        this.sfyjs = sfyjs;
    }

    public void setSkdx(String skdx) {
        this.skdx = skdx;
    }

    public void setSpr(String spr) {
        this.spr = spr;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setSpstate(int spstate) {
        this.spstate = spstate;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public void setSqrid(String sqrid) {
        this.sqrid = sqrid;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    /**
     * Like the other setters it stores the argument directly, so getXnxj masks a null written
     * here.
     */
    public void setXnxj(String xnxj) {
        this.xnxj = xnxj;
    }
}
