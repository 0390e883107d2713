/*
 * Wraps a status string and a list of MeetingBean. It has the same shape as
 * OABaseListBean<MeetingBean> but does not extend it, so the two types cannot be used in place of
 * each other.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingListBean implements Serializable{

    private String status;
    private List<MeetingBean> content;

    public List<MeetingBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<MeetingBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
