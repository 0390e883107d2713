/*
 * One row of the per-department attendance list, holding two int counts, count and sum, and two
 * text fields, zwmc and dwbzmc.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;

/**
 * 实时考勤统计部门考勤列表bean
 */
public class DepartStatisticsBean implements Serializable {

    private int count;
    private String zwmc;
    private int sum;
    private String dwbzmc;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getZwmc() {
        // Both String getters turn null into an empty string, so a row with missing names can
        // still be bound directly.
        return zwmc == null ? "" : zwmc;
    }

    public void setZwmc(String zwmc) {
        this.zwmc = zwmc;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getDwbzmc() {
        return dwbzmc == null ? "" : dwbzmc;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }
}
