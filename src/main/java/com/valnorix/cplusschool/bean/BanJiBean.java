/*
 * Carries one class entry as two strings, a code and a name, with plain accessors. Both stay null
 * until set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 班级
 * bjdm：班级代码
 * bjm：班级名
 */

public class BanJiBean implements Serializable{
    //班级代码
    private String bjdm;
    //班级名称
    private String bjm;

    public String getBjdm() {
        return bjdm;
    }

    public String getBjm() {
        return bjm;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }
}
