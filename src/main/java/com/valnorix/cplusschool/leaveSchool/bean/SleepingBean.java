/*
 * Serializable holder passed to the class-detail screen as the "classBean" extra. There, classId
 * is sent as the nj filter and shown in the title, and back and total feed the pie chart.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class SleepingBean implements Serializable {
    /**
     * Nothing keeps back at or below total, so the screen's total minus back can go negative.
     */
    private int back;
    private String classId;
    private int total;
    private String ymd;
    public int getBack() {
        return back;
    }

    public String getClassId() {
        return classId;
    }

    public int getTotal() {
        return total;
    }

    public String getYmd() {
        return ymd;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
