/*
 * Holds one station news message with its title, sender, department, times, counts and read state.
 * Every getter except getId turns a null String into "". The list adapter reads state and
 * releaseTime to pick the read styling and the relative day label.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;

/**
 * 公文消息
 */
public class StationNewsBean implements Serializable {

    private int downCount; //下载量
    private String id; //消息id
    private String ms_number; //公告编号
    private String ms_address; //公告地点
    private String ms_end_time; //公告截止时间
    private String ms_start_time; //公告开始时间
    private String optTime; //消息发送时间
    private String optUsr; //消息发送人
    private String profile; //消息简介
    private int readCount; //已读人数
    private String releaseDepart; //发布部门
    private String releaseTime; //消息接收时间
    private int state; //消息状态 0：未读，1：已读
    private String title; //消息标题

    public int getDownCount() {
        return downCount;
    }

    /**
     * Unlike the other String getters, this returns the raw field, so it can be null.
     */
    public String getId() {
        return id;
    }

    public String getMs_address() {
        return ms_address==null ? "" : ms_address;
    }

    public String getMs_end_time() {
        return ms_end_time==null ? "" : ms_end_time;
    }

    public String getMs_number() {
        return ms_number==null ? "" : ms_number;
    }

    public String getMs_start_time() {
        return ms_start_time==null ? "" : ms_start_time;
    }

    public String getOptTime() {
        return optTime==null ? "" : optTime;
    }

    public String getOptUsr() {
        return optUsr==null ? "" : optUsr;
    }

    public String getProfile() {
        return profile==null ? "" : profile;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getReleaseDepart() {
        return releaseDepart==null ? "" : releaseDepart;
    }

    /**
     * Returns "" when unset; the list adapter passes this to DateUtils to get both the date part
     * and the HH:mm part.
     */
    public String getReleaseTime() {
        return releaseTime==null ? "" : releaseTime;
    }

    /**
     * The list adapter counts any value above zero as read, not only 1.
     */
    public int getState() {
        return state;
    }

    /**
     * Shown as the row title and coloured grey or black according to getState.
     */
    public String getTitle() {
        return title==null ? "" : title;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMs_address(String ms_address) {
        this.ms_address = ms_address;
    }

    public void setMs_end_time(String ms_end_time) {
        this.ms_end_time = ms_end_time;
    }

    public void setMs_number(String ms_number) {
        this.ms_number = ms_number;
    }

    public void setMs_start_time(String ms_start_time) {
        this.ms_start_time = ms_start_time;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public void setOptUsr(String optUsr) {
        this.optUsr = optUsr;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReleaseDepart(String releaseDepart) {
        this.releaseDepart = releaseDepart;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
