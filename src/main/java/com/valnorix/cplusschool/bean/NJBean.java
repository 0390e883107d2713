/*
 * Serializable holder pairing an int with a MajorBean list, nesting NJBean over MajorBean over
 * BanJiBean; setters store references unchanged.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class NJBean implements Serializable {

    private List<MajorBean> major;

    private int nj;

    public List<MajorBean> getMajor() {
        return major;
    }

    public int getNj() {
        return nj;
    }

    public void setMajor(List<MajorBean> major) {
        this.major = major;
    }

    public void setNj(int nj) {
        this.nj = nj;
    }
}
