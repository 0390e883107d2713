/*
 * Holds an int id and a string name; DD_ID defaults to 0 before it is set, so an unset id cannot
 * be told apart from a real id of 0.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A department of the office phone book (showDepartmentsInfo): its id DD_ID and name DD_NAME.
 */
public class DepartmentBean implements Serializable {
    private int DD_ID;
    private String DD_NAME;

    public int getDD_ID() {
        return DD_ID;
    }

    public void setDD_ID(int DD_ID) {
        this.DD_ID = DD_ID;
    }

    public String getDD_NAME() {
        return DD_NAME;
    }

    public void setDD_NAME(String DD_NAME) {
        this.DD_NAME = DD_NAME;
    }
}
