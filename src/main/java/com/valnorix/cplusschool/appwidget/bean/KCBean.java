/*
 * Serializable holder for one row of nineteen string fields, wrapped in lists by KCListBean. Every
 * getter turns a null field into an empty string, so readers can show or call methods on the value
 * without a null check. Setters store exactly what they receive.
 */
package com.valnorix.cplusschool.appwidget.bean;

import java.io.Serializable;

/**
 * Can be written with Java serialization as a whole, since every field is a String.
 */
public class KCBean implements Serializable {
    /**
     * Fields start null and stay null until a setter or deserializer assigns them; the getters
     * hide that null from readers.
     */
    private String KCH;
    private String KBID;
    private String KCM;
    private String SKZC;
    private String XQMC;
    private String SKXQ;
    private String JSH;
    private String JXBID;
    private String SJSM;
    private String JSMC;
    private String JXLJC;
    private String ZS;
    private String KSJC;
    private String XNXQDM;
    private String KXH;
    private String JASH;
    private String XH;
    private String JSJC;
    private String SKLS;

    /**
     * Example: before setKCH is called, getKCH() returns "" rather than null; after setKCH("abc")
     * it returns "abc". All nineteen getters follow this pattern.
     */
    public String getKCH() {
        return KCH == null ? "" : KCH;
    }

    public String getKBID() {
        return KBID == null ? "" : KBID;
    }

    public String getKCM() {
        return KCM == null ? "" : KCM;
    }

    public String getSKZC() {
        return SKZC == null ? "" : SKZC;
    }

    public String getXQMC() {
        return XQMC == null ? "" : XQMC;
    }

    public String getSKXQ() {
        return SKXQ == null ? "" : SKXQ;
    }

    public String getJSH() {
        return JSH == null ? "" : JSH;
    }

    public String getJXBID() {
        return JXBID == null ? "" : JXBID;
    }

    public String getSJSM() {
        return SJSM == null ? "" : SJSM;
    }

    public String getJSMC() {
        return JSMC == null ? "" : JSMC;
    }

    public String getJXLJC() {
        return JXLJC == null ? "" : JXLJC;
    }

    public String getZS() {
        return ZS == null ? "" : ZS;
    }

    public String getKSJC() {
        return KSJC == null ? "" : KSJC;
    }

    public String getXNXQDM() {
        return XNXQDM == null ? "" : XNXQDM;
    }

    public String getKXH() {
        return KXH == null ? "" : KXH;
    }

    public String getJASH() {
        return JASH == null ? "" : JASH;
    }

    public String getXH() {
        return XH == null ? "" : XH;
    }

    public String getJSJC() {
        return JSJC == null ? "" : JSJC;
    }

    public String getSKLS() {
        return SKLS == null ? "" : SKLS;
    }

    /**
     * Setters apply no check, so setKCH(null) is accepted and later reads back as "". An empty
     * string and null are therefore indistinguishable to callers.
     */
    public void setKCH(String KCH) {
        this.KCH = KCH;
    }

    public void setKBID(String KBID) {
        this.KBID = KBID;
    }

    public void setKCM(String KCM) {
        this.KCM = KCM;
    }

    public void setSKZC(String SKZC) {
        this.SKZC = SKZC;
    }

    public void setXQMC(String XQMC) {
        this.XQMC = XQMC;
    }

    public void setSKXQ(String SKXQ) {
        this.SKXQ = SKXQ;
    }

    public void setJSH(String JSH) {
        this.JSH = JSH;
    }

    public void setJXBID(String JXBID) {
        this.JXBID = JXBID;
    }

    public void setSJSM(String SJSM) {
        this.SJSM = SJSM;
    }

    public void setJSMC(String JSMC) {
        this.JSMC = JSMC;
    }

    public void setJXLJC(String JXLJC) {
        this.JXLJC = JXLJC;
    }

    public void setZS(String ZS) {
        this.ZS = ZS;
    }

    public void setKSJC(String KSJC) {
        this.KSJC = KSJC;
    }

    public void setXNXQDM(String XNXQDM) {
        this.XNXQDM = XNXQDM;
    }

    public void setKXH(String KXH) {
        this.KXH = KXH;
    }

    public void setJASH(String JASH) {
        this.JASH = JASH;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public void setJSJC(String JSJC) {
        this.JSJC = JSJC;
    }

    /**
     * SKLS, like every field here, has no default other than null.
     */
    public void setSKLS(String SKLS) {
        this.SKLS = SKLS;
    }
}
