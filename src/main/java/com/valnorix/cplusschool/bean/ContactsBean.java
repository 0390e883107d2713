/*
 * One contact as plain strings plus one int, with a getter and setter per field; the bean does no
 * conversion, so every value is stored exactly as given.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A person of the phone book (学号 XH, 姓名 XM and its pinyin, phones, home address), kept in the
 * local database for the search.
 */
public class ContactsBean implements Serializable {
    /**
     * The field names keep their upper-case form, so the accessors read getXH(), getXM() and so
     * on.
     */
    private String XH;
    private String XM;
    private String XMPY;
    private String SJH;
    private String LXDH;
    private String JTDH;
    private String JTDZ;
    /**
     * pinYin, pinYinHeadChar and firstPinYin are set independently and nothing here derives them
     * from XM, so whoever fills the bean must keep them consistent with the name or a search on
     * them will miss the contact.
     */
    private String pinYin;
    private String pinYinHeadChar;
    private String firstPinYin;
    /**
     * The only int field, so it reads as 0 when never set rather than null.
     */
    private int txlsfxs;

    public String getXH() {
        return XH;
    }

    public void setXH(String XH) {
        this.XH = XH;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getXMPY() {
        return XMPY;
    }

    public void setXMPY(String XMPY) {
        this.XMPY = XMPY;
    }

    public String getSJH() {
        return SJH;
    }

    public void setSJH(String SJH) {
        this.SJH = SJH;
    }

    public String getLXDH() {
        return LXDH;
    }

    public void setLXDH(String LXDH) {
        this.LXDH = LXDH;
    }

    public String getJTDH() {
        return JTDH;
    }

    public void setJTDH(String JTDH) {
        this.JTDH = JTDH;
    }

    public String getJTDZ() {
        return JTDZ;
    }

    public void setJTDZ(String JTDZ) {
        this.JTDZ = JTDZ;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPinYinHeadChar() {
        return pinYinHeadChar;
    }

    public void setPinYinHeadChar(String pinYinHeadChar) {
        this.pinYinHeadChar = pinYinHeadChar;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public int getTxlsfxs() {
        return txlsfxs;
    }

    public void setTxlsfxs(int txlsfxs) {
        this.txlsfxs = txlsfxs;
    }
}
