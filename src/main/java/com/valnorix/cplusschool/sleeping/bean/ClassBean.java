/*
 * Serializable class record holding bjm, bjdm, count and total. SleepingLeaderDetailActivity reads
 * it from an intent extra, titles its page with bjm, sends bjdm as the request's xydm value, and
 * splits its pie into count and total minus count.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

/**
 * @ClassName: 班级实体类
 * @Description: 班级实体类
 */
public class ClassBean implements Serializable{

    private String bjm;
    private String bjdm;
    private int count;
    private int total;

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
