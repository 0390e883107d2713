/*
 * Top-level salary answer: the wage groups plus the title to show as the pay; code and msg have no
 * getters here.
 */
package com.valnorix.cplusschool.Wage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getMySalaryInfo: the wage groups of one month and, in show, the title of the item
 * shown as the month's pay.
 */
public class WageListBean implements Serializable {
    private String code;
    private String msg;
    private String show;
    private List<WageBean> data;

    public String getShow() {
        // Unlike getData, this returns null when show is missing.
        return show;
    }

    public List<WageBean> getData() {
        return data == null ? new ArrayList<WageBean>() : data;
    }
}
