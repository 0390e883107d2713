/*
 * Serializable holder of four string fields and one int field, each read and written only through
 * a plain getter and setter with no checks, so an unset string reads as null.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class LibraryBean implements Serializable{
    private String athor;

    private String call_no;

    private String name;

    private String num;

    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int sax;

    public String getAthor() {
        return athor;
    }

    public String getCall_no() {
        return call_no;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public int getSax() {
        return sax;
    }

    public void setAthor(String athor) {
        this.athor = athor;
    }

    public void setCall_no(String call_no) {
        this.call_no = call_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSax(int sax) {
        this.sax = sax;
    }
}
