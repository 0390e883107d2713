/*
 * Carries one payment project as strings plus an integer state; only the state has a setter, so it
 * is the one value that can change after the object is built.
 */
package com.valnorix.cplusschool.smallPay.bean;

import java.io.Serializable;

/**
 * A payment project of the user: code, name, text, period, amount and the user's state (0 unpaid,
 * 2 paid, 4 overdue, 5 paused).
 */
public class PayBean implements Serializable {
    private String pi_code;
    private String pi_name;
    private String pi_content;
    private String pi_starttime;
    private String pi_endtime;
    /**
     * The amount is kept as text and displayed as given, with no numeric parsing.
     */
    private String pi_totaltoll;
    private int poi_state;

    public String getPi_code() {
        return pi_code;
    }

    public String getPi_name() {
        return pi_name;
    }

    public String getPi_content() {
        return pi_content;
    }

    public String getPi_starttime() {
        return pi_starttime;
    }

    public String getPi_endtime() {
        return pi_endtime;
    }

    public String getPi_totaltoll() {
        return pi_totaltoll;
    }

    public int getPoi_state() {
        return poi_state;
    }

    public void setPoi_state(int poi_state) {
        this.poi_state = poi_state;
    }
}
