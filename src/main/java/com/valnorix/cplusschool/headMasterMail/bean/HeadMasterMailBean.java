/*
 * Holds one mail record as mutable fields with matching getters and setters, and is Serializable
 * so it can be filled field by field and passed or stored as a unit; no setter validates or
 * converts its input.
 */
package com.valnorix.cplusschool.headMasterMail.bean;

import java.io.Serializable;

public class HeadMasterMailBean implements Serializable {
    private String ca_answer;
    private String ca_time;
    private String ci_content;
    private String ci_createtime;
    private String ci_title;
    /**
     * These int fields default to 0 until set, so a 0 read back cannot be told apart from a value
     * that was never set.
     */
    private int sfjd;
    private int uca_id;
    private String uca_name;

    public String getCa_answer() {
        return ca_answer;
    }

    public String getCa_time() {
        // Only this getter masks null: an unset time reads as an empty string, while the other
        // String getters can return null.
        return null==ca_time?"":ca_time;
    }

    public String getCi_content() {
        return ci_content;
    }

    public String getCi_createtime() {
        return ci_createtime;
    }

    public String getCi_title() {
        return ci_title;
    }

    public int getSfjd() {
        return sfjd;
    }

    public int getUca_id() {
        return uca_id;
    }

    public String getUca_name() {
        return uca_name;
    }

    public void setCa_answer(String ca_answer) {
        this.ca_answer = ca_answer;
    }

    public void setCa_time(String ca_time) {
        this.ca_time = ca_time;
    }

    public void setCi_content(String ci_content) {
        this.ci_content = ci_content;
    }

    public void setCi_createtime(String ci_createtime) {
        this.ci_createtime = ci_createtime;
    }

    public void setCi_title(String ci_title) {
        this.ci_title = ci_title;
    }

    public void setSfjd(int sfjd) {
        this.sfjd = sfjd;
    }

    public void setUca_id(int uca_id) {
        this.uca_id = uca_id;
    }

    public void setUca_name(String uca_name) {
        this.uca_name = uca_name;
    }
}
