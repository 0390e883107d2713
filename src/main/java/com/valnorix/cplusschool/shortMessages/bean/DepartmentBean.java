/*
 * Serializable holder for one department entry: five string fields and a selection flag with
 * getters and setters, plus a public map from string keys to DepartPersonBean entries.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DepartmentBean implements Serializable {
    private String dwbzmc;
    private String dwdm;
    private String dwjc;
    private String sds_code;
    private String ssdwbm;
    /**
     * Starts false, and only setSelectedAll() changes it; neither accessor touches the map below.
     */
    private boolean isSelectedAll;
    /**
     * Public and created with each instance, so callers add or remove entries directly; as a
     * HashMap it keeps one entry per key, so a second put with the same key replaces the first.
     */
    public Map<String,DepartPersonBean> sMap =new HashMap<>();

    public String getDwbzmc() {
        return dwbzmc;
    }

    public String getDwdm() {
        return dwdm;
    }

    public String getDwjc() {
        return dwjc;
    }

    public String getSds_code() {
        return sds_code;
    }

    public String getSsdwbm() {
        return ssdwbm;
    }

    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public void setDwdm(String dwdm) {
        this.dwdm = dwdm;
    }

    public void setDwjc(String dwjc) {
        this.dwjc = dwjc;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSelectedAll(boolean selectedAll) {
        isSelectedAll = selectedAll;
    }

    public void setSsdwbm(String ssdwbm) {
        this.ssdwbm = ssdwbm;
    }
}
