/*
 * Serializable holder for one record with five String fields; every getter turns null into "", so
 * the values can go straight into text views.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class RewardTypeBean implements Serializable {
    private String rs_bl;
    private String rs_bz;
    private String rs_id;
    /**
     * None of these Strings is converted here; a caller that parses one as a number must handle
     * the "" returned for a missing value, which Integer.parseInt rejects with a
     * NumberFormatException.
     */
    private String rs_je;
    private String rs_name;

    public String getRs_bl() {
        return rs_bl==null?"":rs_bl;
    }

    public String getRs_bz() {
        return rs_bz==null?"":rs_bz;
    }

    public String getRs_id() {
        return rs_id==null?"":rs_id;
    }

    public String getRs_je() {
        return rs_je==null?"":rs_je;
    }

    public String getRs_name() {
        return rs_name==null?"":rs_name;
    }

    public void setRs_bl(String rs_bl) {
        this.rs_bl = rs_bl;
    }

    public void setRs_bz(String rs_bz) {
        this.rs_bz = rs_bz;
    }

    public void setRs_id(String rs_id) {
        this.rs_id = rs_id;
    }

    public void setRs_je(String rs_je) {
        this.rs_je = rs_je;
    }

    public void setRs_name(String rs_name) {
        this.rs_name = rs_name;
    }
}
