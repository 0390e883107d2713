/*
 * One sent-message record as listed in MessageMyListFragment, holding its id, title, department
 * fields, release time string and status. Each String getter returns an empty string in place of
 * null.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import java.io.Serializable;

public class MessgaManageBean implements Serializable {
    private String depname;
    private String ms_id;
    private String ms_title;
    private String releasedepart;
    private String releasetime;
    private int status;

    public String getDepname() {
        return depname == null ? "" : depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getMs_id() {
        // The id is passed to the detail screen as "newId" and is sent as ms_id when the message
        // is deleted.
        return ms_id == null ? "" : ms_id;
    }

    public void setMs_id(String ms_id) {
        this.ms_id = ms_id;
    }

    public String getMs_title() {
        return ms_title == null ? "" : ms_title;
    }

    public void setMs_title(String ms_title) {
        this.ms_title = ms_title;
    }

    public String getReleasedepart() {
        return releasedepart == null ? "" : releasedepart;
    }

    public void setReleasedepart(String releasedepart) {
        this.releasedepart = releasedepart;
    }

    public String getReleasetime() {
        // The raw time string is handed to DateUtils.daysFromToday and DateUtil.format by the list
        // adapter; a missing value reaches them as an empty string.
        return releasetime == null ? "" : releasetime;
    }

    public void setReleasetime(String releasetime) {
        this.releasetime = releasetime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
