/*
 * Holds one class record as nine string fields, each read through a getter and written through a
 * setter. The type is Serializable so an instance can be passed whole, and ClassListBean uses it
 * as its element type.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class ClassBean implements Serializable{
    private String gp_id;
    private String gp_name;
    private String kch;
    private String kcmc;
    private String line1;
    private String line2;
    private String skbj;
    private String string_agg;
    private String type;

    /**
     * Every getter in this class turns a null field into the empty string, so callers never
     * receive null. A field that was never set, one set to null and one set to "" all read back
     * the same.
     */
    public String getGp_id() {
        return gp_id == null ? "" : gp_id;
    }

    public String getGp_name() {
        return gp_name == null ? "" : gp_name;
    }

    public String getKch() {
        return kch == null ? "" : kch;
    }

    public String getKcmc() {
        return kcmc == null ? "" : kcmc;
    }

    public String getLine1() {
        return line1 == null ? "" : line1;
    }

    public String getLine2() {
        return line2 == null ? "" : line2;
    }

    public String getSkbj() {
        return skbj == null ? "" : skbj;
    }

    public String getString_agg() {
        return string_agg == null ? "" : string_agg;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * Setters store the argument exactly as given, null included, with no trimming or validation;
     * the null is only hidden when the field is read.
     */
    public void setGp_id(String gp_id) {
        this.gp_id = gp_id;
    }

    public void setGp_name(String gp_name) {
        this.gp_name = gp_name;
    }

    public void setKch(String kch) {
        this.kch = kch;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setSkbj(String skbj) {
        this.skbj = skbj;
    }

    public void setString_agg(String string_agg) {
        this.string_agg = string_agg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
