/*
 * Holds one entry of four values. Every value, the percentage and month included, is kept as a
 * String, so this class does no number parsing, arithmetic or range checking and returns each
 * value exactly as it was set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class KongConItem implements Serializable {
    private String jihua;//计划量
    private String jindu;//进度量
    private String baifenbi;//百分比
    private String yuefen;//月份

    public String getBaifenbi() {
        return baifenbi;
    }

    public String getJihua() {
        return jihua;
    }

    public String getJindu() {
        return jindu;
    }

    public String getYuefen() {
        return yuefen;
    }

    public void setBaifenbi(String baifenbi) {
        this.baifenbi = baifenbi;
    }

    public void setJihua(String jihua) {
        this.jihua = jihua;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public void setYuefen(String yuefen) {
        this.yuefen = yuefen;
    }
}
