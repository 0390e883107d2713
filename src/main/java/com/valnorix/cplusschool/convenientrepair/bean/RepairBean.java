/*
 * Serializable record of one repair item, as carried by RepairListBean and NRepairBean: ids,
 * title, content, address, answer, image URL strings, times and counters. Every getter returns its
 * field unchanged, so unset strings read null and unset ints read 0. Time fields are kept as
 * strings and are not parsed here.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;

public class RepairBean implements Serializable {

    private String ri_id;
    /**
     * state and ri_status are two separate int fields; nothing in this class links one to the
     * other.
     */
    private int state;
    private String ra_name;
    private String ri_title;
    private int read_count;
    private String ri_addr;
    private String rai_answer;
    private int ri_status;
    /**
     * urls is a single String here, whereas AnswerBean keeps its urls as an ArrayList of strings.
     */
    private String urls;
    private String rii_url;
    private String ri_createtime;
    private String ri_content;
    private String newhftime;

    public String getRi_id() {
        return ri_id;
    }

    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRa_name() {
        return ra_name;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }

    public String getRi_title() {
        return ri_title;
    }

    public void setRi_title(String ri_title) {
        this.ri_title = ri_title;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public String getRi_addr() {
        return ri_addr;
    }

    public void setRi_addr(String ri_addr) {
        this.ri_addr = ri_addr;
    }

    public String getRai_answer() {
        return rai_answer;
    }

    public void setRai_answer(String rai_answer) {
        this.rai_answer = rai_answer;
    }

    public int getRi_status() {
        return ri_status;
    }

    public void setRi_status(int ri_status) {
        this.ri_status = ri_status;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getRii_url() {
        return rii_url;
    }

    public void setRii_url(String rii_url) {
        this.rii_url = rii_url;
    }

    public String getRi_createtime() {
        return ri_createtime;
    }

    public void setRi_createtime(String ri_createtime) {
        this.ri_createtime = ri_createtime;
    }

    public String getRi_content() {
        return ri_content;
    }

    public void setRi_content(String ri_content) {
        this.ri_content = ri_content;
    }

    public String getNewhftime() {
        return newhftime;
    }

    public void setNewhftime(String newhftime) {
        this.newhftime = newhftime;
    }
}
