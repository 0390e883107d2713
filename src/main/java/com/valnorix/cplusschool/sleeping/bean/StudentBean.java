/*
 * Serializable per-student record with two int fields, leave and isback, and eight string fields:
 * sex, yhbh, room, xm, txdz, sj, bjm and ssl. StudentListBean uses it as the element type of its
 * list. Every field is read and written through a plain getter and setter.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

public class StudentBean implements Serializable{

    /**
     * Both ints start at 0 in a new instance, and every string field stays null until its setter
     * is called.
     */
    private int leave;
    private int isback;
    private String sex;
    private String yhbh;
    private String room;
    private String xm;
    private String txdz;
    private String sj;
    private String bjm;
    private String ssl;

    /**
     * Each getter returns the stored value as is, so a field that was never set comes back as
     * null.
     */
    public String getBjm() {
        return bjm;
    }

    public int getIsback() {
        return isback;
    }

    public int getLeave() {
        return leave;
    }

    public String getRoom() {
        return room;
    }

    public String getSex() {
        return sex;
    }

    public String getSj() {
        return sj;
    }

    public String getSsl() {
        return ssl;
    }

    public String getTxdz() {
        return txdz;
    }

    public String getXm() {
        return xm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setIsback(int isback) {
        this.isback = isback;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    public void setTxdz(String txdz) {
        this.txdz = txdz;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
