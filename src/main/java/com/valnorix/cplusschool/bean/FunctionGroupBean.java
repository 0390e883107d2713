/*
 * Groups a list of FunctionBean entries under one group id, name, code and state, and adds a
 * selection flag for the view. The entries live in sds_coded, which is stored and returned by
 * reference and stays null until its setter runs.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionGroupBean implements Serializable {
    private String sds_code;
    private String ag_name;
    private int ag_id;
    private int state;
    private List<FunctionBean> sds_coded;
    /**
     * Starts false and changes only through setSeleceted; nothing here links it to the selection
     * flags of the entries in sds_coded.
     */
    private boolean isSeleceted;

    public int getAg_id() {
        return ag_id;
    }

    public String getAg_name() {
        return ag_name;
    }

    public String getSds_code() {
        return sds_code;
    }

    public List<FunctionBean> getSds_coded() {
        return sds_coded;
    }

    public int getState() {
        return state;
    }

    public boolean isSeleceted() {
        return isSeleceted;
    }

    public void setAg_id(int ag_id) {
        this.ag_id = ag_id;
    }

    public void setAg_name(String ag_name) {
        this.ag_name = ag_name;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSds_coded(List<FunctionBean> sds_coded) {
        this.sds_coded = sds_coded;
    }

    public void setSeleceted(boolean seleceted) {
        isSeleceted = seleceted;
    }

    public void setState(int state) {
        this.state = state;
    }
}
