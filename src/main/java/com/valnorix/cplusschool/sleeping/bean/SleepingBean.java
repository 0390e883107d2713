/*
 * Serializable record that pairs a classId and a ymd string with two int counts, back and total,
 * exposed only through plain getters and setters.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

/**
 * @ClassName: SleepingBean
 * @Description: 晚归实体
 */
public class SleepingBean implements Serializable{

    private String classId;
    /**
     * Both counts default to 0 in a new instance until their setters run.
     */
    private int back;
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
