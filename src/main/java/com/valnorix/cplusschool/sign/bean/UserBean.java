/*
 * Serializable summary of one student in one course, with plain accessors and no validation.
 * SignStudentDetailActivity reads its yhbh, xm, bjm and kcmc strings into the header, and puts its
 * three int counts inside parentheses after the attendance, absence and make-up labels. sds_code
 * is stored but not read there.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String bjm;
    /**
     * Shown under the make-up label; the ints are concatenated into text, so a value of 2 appears
     * as "(2)".
     */
    private int bq_count;
    private String kcmc;
    private int no_count;
    private int ok_count;
    private String sds_code;
    private String xm;
    private String yhbh;

    public String getBjm() {
        return bjm;
    }

    public int getBq_count() {
        return bq_count;
    }

    public String getKcmc() {
        return kcmc;
    }

    public int getNo_count() {
        return no_count;
    }

    public int getOk_count() {
        return ok_count;
    }

    public String getSds_code() {
        return sds_code;
    }

    public String getXm() {
        return xm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setBq_count(int bq_count) {
        this.bq_count = bq_count;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setNo_count(int no_count) {
        this.no_count = no_count;
    }

    public void setOk_count(int ok_count) {
        this.ok_count = ok_count;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
