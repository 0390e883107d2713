/*
 * Serializable holder with eight string fields and two int fields, isback and leave, each with a
 * plain getter and setter. It is the type argument StudentListBean passes to BaseListBean. Strings
 * start as null until set, so readers must be ready for null values.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class StudentBean implements Serializable {

    /**
     * Unlike the strings, isback and leave can never be null and read as 0 until set, so an unset
     * value and a real 0 look the same.
     */
    private int isback;
    private String txdz;
    private String bjm;
    private String sex;
    private String sj;
    private int leave;
    private String room;
    private String xm;
    private String yhbh;
    private String ssl;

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
