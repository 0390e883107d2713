/*
 * Serializable holder for one record: five String fields whose getters return "" in place of null,
 * plus the int su_state, which reads 0 when it was never set.
 */
package com.valnorix.cplusschool.rewards.bean;

import java.io.Serializable;

public class RewardBean implements Serializable {
    private String create_time;
    private String rs_id;
    private String rs_name;
    private String su_id;
    /**
     * su_state is a primitive int, so a value that was never set cannot be told apart from an
     * explicit 0.
     */
    private int su_state;
    private String yhbh;

    public String getCreate_time() {
        return create_time==null?"":create_time;
    }

    public String getRs_id() {
        return rs_id==null?"":rs_id;
    }

    public String getRs_name() {
        return rs_name==null?"":rs_name;
    }

    public String getSu_id() {
        return su_id==null?"":su_id;
    }

    public int getSu_state() {
        return su_state;
    }

    public String getYhbh() {
        return yhbh==null?"":yhbh;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setRs_id(String rs_id) {
        this.rs_id = rs_id;
    }

    public void setRs_name(String rs_name) {
        this.rs_name = rs_name;
    }

    public void setSu_id(String su_id) {
        this.su_id = su_id;
    }

    public void setSu_state(int su_state) {
        this.su_state = su_state;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
