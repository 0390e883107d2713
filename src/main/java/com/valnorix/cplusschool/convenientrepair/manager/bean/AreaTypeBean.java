/*
 * Base node of the area tree with an id and a name, extended by the first- and second-level beans.
 * Both getters return "" in place of null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

/**
 * 申请保修区域
 */
public class AreaTypeBean implements Serializable {
    private String ra_id;
    private String ra_name;

    public String getRa_id() {
        return ra_id == null ? "" : ra_id;
    }

    public String getRa_name() {
        return ra_name == null ? "" : ra_name;
    }

    public void setRa_id(String ra_id) {
        this.ra_id = ra_id;
    }

    public void setRa_name(String ra_name) {
        this.ra_name = ra_name;
    }
}
