/*
 * Serializable holder for two string codes, bjm and bjdm, and two int counts, total and count. The
 * accessors do no checking, so both counts accept any int, including negatives.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class ClassBean implements Serializable {
    private String bjm;
    private String bjdm;
    private int total;
    private int count;

    public String getBjdm() {
        return bjdm;
    }

    public String getBjm() {
        return bjm;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
