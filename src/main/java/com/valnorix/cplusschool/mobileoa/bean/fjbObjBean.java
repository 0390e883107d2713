/*
 * Pairs a list of FlowDetailBean with a title; only the title getter maps null to "", so the list
 * reads null until set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class fjbObjBean implements Serializable {
    private List<FlowDetailBean> fjb_obj;
    private String title;

    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setFjb_obj(List<FlowDetailBean> fjb_obj) {
        this.fjb_obj = fjb_obj;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
