/*
 * Groups answer-card entries under one question type, pairing the type's id and name with its list
 * of TestCardBean cells.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;
import java.util.List;

public class TestCardDataBean implements Serializable{
    private int eqt_id;
    private String eqt_name;
    private List<TestCardBean> data;

    /**
     * Returned as stored, so it may be null when never set, unlike getEqt_name, which maps null to
     * an empty string.
     */
    public List<TestCardBean> getData() {
        return data;
    }

    public int getEqt_id() {
        return eqt_id;
    }

    public String getEqt_name() {
        return eqt_name == null?"":eqt_name;
    }

    public void setData(List<TestCardBean> data) {
        this.data = data;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }
}
