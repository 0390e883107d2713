/*
 * Holds one student entry as ten string fields and an int status, each read through a getter and
 * written through a setter. The type is Serializable and serves as the element of
 * ClassStudentListBean.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassStudentBean implements Serializable{
    private String bjm;
    private String join_by_code;
    private String st_id;
    /**
     * Primitive, so it reads 0 until setStatus is called. statusMsg is stored separately, and
     * nothing here keeps the two in step.
     */
    private int status;
    private String statusMsg;
    private String stdt_approved;
    /**
     * Kept as text here, unlike the float stdt_point in ClassTestBean, so callers must parse it
     * before doing arithmetic. An unset value reads back as the empty string.
     */
    private String stdt_point;
    private String stdt_starttime;
    private String stdt_submit_time;
    private String stdt_yhbh;
    private String xm;

    /**
     * String getters return "" in place of null, so a caller can use the result without a null
     * check.
     */
    public String getBjm() {
        return bjm == null ? "" : bjm;
    }

    public String getJoin_by_code() {
        return join_by_code == null ? "":join_by_code;
    }

    public String getSt_id() {
        return st_id == null ? "" : st_id;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusMsg() {
        return statusMsg == null ? "" : statusMsg;
    }

    public String getStdt_approved() {
        return stdt_approved == null ? "" : stdt_approved;
    }

    public String getStdt_point() {
        return stdt_point == null ? "" : stdt_point;
    }

    public String getStdt_starttime() {
        return stdt_starttime == null ? "" : stdt_starttime;
    }

    public String getStdt_submit_time() {
        return stdt_submit_time == null ? "" : stdt_submit_time;
    }

    public String getStdt_yhbh() {
        return stdt_yhbh == null ? "" : stdt_yhbh;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    /**
     * Setters store what they are given, null included, and do no checking.
     */
    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setJoin_by_code(String join_by_code) {
        this.join_by_code = join_by_code;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStdt_approved(String stdt_approved) {
        this.stdt_approved = stdt_approved;
    }

    public void setStdt_point(String stdt_point) {
        this.stdt_point = stdt_point;
    }

    public void setStdt_starttime(String stdt_starttime) {
        this.stdt_starttime = stdt_starttime;
    }

    public void setStdt_submit_time(String stdt_submit_time) {
        this.stdt_submit_time = stdt_submit_time;
    }

    public void setStdt_yhbh(String stdt_yhbh) {
        this.stdt_yhbh = stdt_yhbh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
