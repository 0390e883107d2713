/*
 * Holds one entry's values plus a nested data list of the same type, so entries can form a tree of
 * any depth. Getters return stored values directly, except getIcon_url and getNew_url, which turn
 * null into an empty string so callers can use them without a null check. FunctionListBean wraps a
 * list of these entries.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionBean implements Serializable {

    private int fi_id;
    /**
     * Self-referencing list that is null until set; getData returns it with no null fallback, so
     * code walking the tree must check each level for null.
     */
    private List<FunctionBean> data;

    private int fmi_id;
    private int mi_id;
    private String mi_name;
    private String mi_icon;
    private String mi_url;
    private int mi_state;
    private int mi_px;
    private int issend;
    private String icon_url;
    private int icon_xh;
    private String new_url;

    public List<FunctionBean> getData() {
        return data;
    }

    public int getFi_id() {
        return fi_id;
    }

    public int getFmi_id() {
        return fmi_id;
    }

    public String getIcon_url() {
        // A stored null becomes "", but the field itself still holds null. An empty string passed
        // to the setter is returned unchanged.
        return icon_url == null ? "" : icon_url;
    }

    public int getIcon_xh() {
        return icon_xh;
    }

    public int getIssend() {
        return issend;
    }

    public String getMi_icon() {
        return mi_icon;
    }

    public int getMi_id() {
        return mi_id;
    }

    public String getMi_name() {
        return mi_name;
    }

    public int getMi_px() {
        return mi_px;
    }

    public int getMi_state() {
        return mi_state;
    }

    /**
     * Unlike getNew_url and getIcon_url, this getter has no fallback and can return null.
     */
    public String getMi_url() {
        return mi_url;
    }

    public String getNew_url() {
        // Uses the same null-to-empty mapping as getIcon_url, so a missing value and an explicit
        // "" look alike to callers.
        return new_url == null ? "" : new_url;
    }

    public void setData(List<FunctionBean> data) {
        this.data = data;
    }

    public void setFi_id(int fi_id) {
        this.fi_id = fi_id;
    }

    public void setFmi_id(int fmi_id) {
        this.fmi_id = fmi_id;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIcon_xh(int icon_xh) {
        this.icon_xh = icon_xh;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setMi_icon(String mi_icon) {
        this.mi_icon = mi_icon;
    }

    public void setMi_id(int mi_id) {
        this.mi_id = mi_id;
    }

    public void setMi_name(String mi_name) {
        this.mi_name = mi_name;
    }

    public void setMi_px(int mi_px) {
        this.mi_px = mi_px;
    }

    public void setMi_state(int mi_state) {
        this.mi_state = mi_state;
    }

    public void setMi_url(String mi_url) {
        this.mi_url = mi_url;
    }

    public void setNew_url(String new_url) {
        this.new_url = new_url;
    }

}
