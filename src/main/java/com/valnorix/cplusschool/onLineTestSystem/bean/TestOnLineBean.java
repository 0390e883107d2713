/*
 * Carries one exam for the exam list and sign-up list: title, HTML description, time window,
 * remarks, paper id and several state codes. String getters replace null with an empty string so
 * adapters can bind them directly. Numeric fields stay 0 when never set.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;

public class TestOnLineBean implements Serializable{

    /*
    ei_id  考试内容id
    ei_title 标题
    ei_describe 描述
    ei_starttime 开始时间
    ei_endtime   考试结束时间
    ei_remarks   注释
    ei_type 类型
    state   状态
    tpi_id   试卷id，  当有状态时不为空，随机组卷时为0
    acb_state考试状态(0未完成1已开始2已完成3考试超时)
    in_time  当前提交时的时间戳
    sh_state    报名申请状态(0申请审核中1审核通过 2审核驳回 100没有申请信息)
     */
    private String ei_id;  //考试内容id
    private String ei_title; //标题
    private String ei_describe;//描述
    /**
     * The list adapter compares these bounds directly with in_time, so all three must use the same
     * time unit.
     */
    private long ei_starttime;//开始时间
    private long ei_endtime; //考试结束时间
    private String ei_remarks;//注释
    private String ei_type; //类型
    private int state; //状态
    /**
     * The getter returns an empty string when this is null.
     */
    private String tpi_id; //试卷id，  当有状态时不为空，随机组卷时为0
    /**
     * The list adapter treats only 2 as finished. The values 0, 1 and 3 all fall through to the
     * time-window check.
     */
    private int acb_state; //考试状态(0未完成1已开始2已完成3考试超时)

    private long in_time;  //当前提交时的时间戳
    /**
     * An unset value stays 0, which the sign-up list shows as pending review, not as no
     * application.
     */
    private int sh_state;  //(0申请审核中1审核通过 2审核驳回 100没有申请信息)

    public int getAcb_state() {
        return acb_state;
    }

    public String getEi_describe() {
        return ei_describe == null ? "" : ei_describe;
    }

    public long getEi_endtime() {
        return ei_endtime;
    }

    public String getEi_id() {
        return ei_id == null ? "" : ei_id;
    }

    public String getEi_remarks() {
        return ei_remarks == null ? "" : ei_remarks;
    }

    public long getEi_starttime() {
        return ei_starttime;
    }

    public String getEi_title() {
        return ei_title == null ? "" : ei_title;
    }

    public String getEi_type() {
        return ei_type == null ? "" : ei_type;
    }

    public long getIn_time() {
        return in_time;
    }

    public int getSh_state() {
        return sh_state;
    }

    public int getState() {
        return state;
    }

    public String getTpi_id() {
        return tpi_id == null ? "" : tpi_id;
    }

    public void setAcb_state(int acb_state) {
        this.acb_state = acb_state;
    }

    public void setEi_describe(String ei_describe) {
        this.ei_describe = ei_describe;
    }

    public void setEi_endtime(long ei_endtime) {
        this.ei_endtime = ei_endtime;
    }

    public void setEi_id(String ei_id) {
        this.ei_id = ei_id;
    }

    public void setEi_remarks(String ei_remarks) {
        this.ei_remarks = ei_remarks;
    }

    public void setEi_starttime(long ei_starttime) {
        this.ei_starttime = ei_starttime;
    }

    public void setEi_title(String ei_title) {
        this.ei_title = ei_title;
    }

    public void setEi_type(String ei_type) {
        this.ei_type = ei_type;
    }

    public void setIn_time(long in_time) {
        this.in_time = in_time;
    }

    public void setSh_state(int sh_state) {
        this.sh_state = sh_state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTpi_id(String tpi_id) {
        this.tpi_id = tpi_id;
    }
}
