/*
 * Holds one record of three values, DX_ID as an int and DX_DETAIL and DX_TITLE as strings. Each
 * value is read and written through a plain getter and setter with no checks.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class FaultBean implements Serializable {
    private String DX_DETAIL;
    private int DX_ID;
    private String DX_TITLE;

    public String getDX_DETAIL() {
        return DX_DETAIL;
    }

    public int getDX_ID() {
        return DX_ID;
    }

    public String getDX_TITLE() {
        return DX_TITLE;
    }

    public void setDX_DETAIL(String dX_DETAIL) {
        DX_DETAIL = dX_DETAIL;
    }

    public void setDX_ID(int dX_ID) {
        DX_ID = dX_ID;
    }

    public void setDX_TITLE(String dX_TITLE) {
        DX_TITLE = dX_TITLE;
    }
}
