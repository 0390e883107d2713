/*
 * Holds one notice as parsed from the list response and passed between screens. The list screen
 * parses a page of these, shows them in rows and in its header views, and hands the tapped one
 * whole to the detail screen.
 */
package com.valnorix.cplusschool.notice;

import java.io.Serializable;

/**
 * Serializable so the entire bean can travel in an Intent extra under "noticeBean". Every field is
 * a String or an int, so serialization needs no extra handling.
 */
public class NoticeBean implements Serializable{

    private String bmmc;
    private String create_time;
    private String sgn_content;
    private String sgn_id;
    private int sgn_state;
    private String sgn_title;
    private String ssejdwm;

    public String getBmmc() {
        return bmmc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSgn_content() {
        return sgn_content;
    }

    public String getSgn_id() {
        return sgn_id;
    }

    public int getSgn_state() {
        return sgn_state;
    }

    public String getSgn_title() {
        return sgn_title;
    }

    public String getSsejdwm() {
        return ssejdwm;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setSgn_content(String sgn_content) {
        this.sgn_content = sgn_content;
    }

    public void setSgn_id(String sgn_id) {
        this.sgn_id = sgn_id;
    }

    public void setSgn_state(int sgn_state) {
        this.sgn_state = sgn_state;
    }

    public void setSgn_title(String sgn_title) {
        this.sgn_title = sgn_title;
    }

    public void setSsejdwm(String ssejdwm) {
        this.ssejdwm = ssejdwm;
    }
}
