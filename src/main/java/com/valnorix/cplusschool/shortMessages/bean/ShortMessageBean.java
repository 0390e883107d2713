/*
 * Serializable record for one message list entry, holding text fields, numeric status and count
 * fields and a long send time, each exposed through a plain getter and setter with no checks or
 * conversions.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;

public class ShortMessageBean implements Serializable{

    /**
     * Int fields default to 0 and String fields to null until set, so a fresh instance reads 0 for
     * every number and null for content, id, title and xm.
     */
    private int auditstatus;
    private String content;
    /**
     * Three separate counters; nothing here keeps count equal to count_ok plus count_no or ties
     * them together.
     */
    private int count;
    private int count_no;
    private int count_ok;
    private String id;
    /**
     * Held as a long, so it is not bound to the int range; this class applies no unit or time
     * zone.
     */
    private long sendtime;
    private int smstype;
    private String title;
    private int type;
    private String xm;

    public int getAuditstatus() {
        return auditstatus;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public int getCount_no() {
        return count_no;
    }

    public int getCount_ok() {
        return count_ok;
    }

    public String getId() {
        return id;
    }

    public long getSendtime() {
        return sendtime;
    }

    public int getSmstype() {
        return smstype;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getXm() {
        return xm;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCount_no(int count_no) {
        this.count_no = count_no;
    }

    public void setCount_ok(int count_ok) {
        this.count_ok = count_ok;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public void setSmstype(int smstype) {
        this.smstype = smstype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
