/*
 * Nested wage entry read from the salary answer; its getters turn missing fields into empty
 * values, so callers never see null.
 */
package com.valnorix.cplusschool.Wage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One wage entry of getMySalaryInfo: a group (title with its items in list) or an item (title and
 * value).
 */
public class WageBean implements Serializable {
    private String title;
    private String value;
    private List<WageBean> list;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public List<WageBean> getList() {
        // When list is null, each call returns a fresh empty list, so anything added to it is not
        // kept.
        return list == null ? new ArrayList<WageBean>() : list;
    }
}
