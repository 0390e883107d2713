/*
 * Serializable wrapper holding a list of WeekMeetingBean items plus a status string, both passed
 * through plain getters and setters and null until set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class NewWeekMeetingListBean implements Serializable{

    private List<WeekMeetingBean> content;
    private String status;

    public List<WeekMeetingBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<WeekMeetingBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
