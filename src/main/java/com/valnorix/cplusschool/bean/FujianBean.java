/*
 * Three strings and a count behind getters and setters, with no checks on any of them.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * An attachment of a document, rule or job notice: id, file name, download address and how often it was downloaded (-1 when not counted).
 */
public class FujianBean implements Serializable {
    private String fujianid;
    private String fujianname;
    private String fujianurl;
    /**
     * An int that defaults to 0, so a bean never given a count reads as zero downloads rather than
     * -1; test for a negative value before showing the number.
     */
    private int downCount;

    public String getFujianid() {
        return fujianid;
    }

    public void setFujianid(String fujianid) {
        this.fujianid = fujianid;
    }

    public String getFujianname() {
        return fujianname;
    }

    public void setFujianname(String fujianname) {
        this.fujianname = fujianname;
    }

    public String getFujianurl() {
        return fujianurl;
    }

    public void setFujianurl(String fujianurl) {
        this.fujianurl = fujianurl;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }
}
