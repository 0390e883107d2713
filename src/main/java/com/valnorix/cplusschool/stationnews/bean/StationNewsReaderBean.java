/*
 * Holds one reader's entry for a message: department, read flag, read time and name. Each String
 * getter returns "" for null.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;

/**
 * 公文消息阅读情况
 */
public class StationNewsReaderBean implements Serializable {

    private String depname; //部门名称
    private int ms_num; //已读状态 0：未读，1：已读
    private String readtime; //阅读时间
    private String xm;  //姓名

    public String getDepname() {
        return depname==null ? "" : depname;
    }

    /**
     * The reader list adapter treats any value above zero as read and zero or below as unread.
     */
    public int getMs_num() {
        return ms_num;
    }

    public String getReadtime() {
        return readtime==null ? "" : readtime;
    }

    /**
     * Shown as the reader's name; it is never null, so the adapter can set it directly.
     */
    public String getXm() {
        return xm==null ? "" : xm;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public void setMs_num(int ms_num) {
        this.ms_num = ms_num;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

}
