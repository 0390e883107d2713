/*
 * Seven strings behind getters and setters with no checks; the bean only carries the values
 * between the server answer and the pay request.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * The WeChat pay order the server prepares (app id, merchant, prepay id, nonce, package, time stamp, signature) that the pay request is built from.
 */
public class WxBean implements Serializable {
    private String appid;
    /**
     * mch_id and nonce_str keep underscores in their names, unlike the other camel-case fields.
     */
    private String mch_id;
    private String prepayid;
    private String nonce_str;
    /**
     * package is a Java keyword and cannot name a field, hence packageStr.
     */
    private String packageStr;
    private String timeStamp;
    /**
     * The signature is computed over the other values, so all of them must reach the pay request
     * unchanged or it will no longer match.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
