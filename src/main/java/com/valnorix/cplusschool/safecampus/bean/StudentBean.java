/*
 * Serializable student row shown by SafeCampusStudentListAdapter, holding name, student number,
 * class, a state code and an update time. Every String getter here returns "" instead of null.
 */
package com.valnorix.cplusschool.safecampus.bean;

import java.io.Serializable;

public class StudentBean implements Serializable {

    private String bjdm;
    private String bjm;
    private String sj;
    /**
     * An unset state reads as 0, which the adapter labels the same as code 0; values outside 0, 1,
     * 2 and 10 get no label.
     */
    private int state;
    private String update_time;
    private String xm;
    private String yhbh;

    public String getBjdm() {
        return bjdm == null ? "" : bjdm;
    }

    public String getBjm() {
        return bjm == null ? "" : bjm;
    }

    public String getSj() {
        return sj == null ? "" : sj;
    }

    public int getState() {
        return state;
    }

    public String getUpdate_time() {
        return update_time == null ? "" : update_time;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setBjdm(String bjdm) {
        this.bjdm = bjdm;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

}
