/*
 * Serializable holder for one person entry whose getters never return null: each of the five
 * getters turns a null field into an empty string.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

public class ShortMessagePersonBean implements Serializable {

    private String nc;
    private String sds_code;
    private String sj;
    private String xm;
    private String yhbh;

    /**
     * The field itself stays null after setNc(null); only the getter substitutes "", so callers
     * can use string methods on the result without a null check.
     */
    public String getNc() {
        return nc==null?"":nc;
    }

    public String getSds_code() {
        return sds_code==null?"":sds_code;
    }

    public String getSj() {
        return sj==null?"":sj;
    }

    public String getXm() {
        return xm==null?"":xm;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
