/*
 * Serializable record for one sign-in row. The tls_ fields and the student fields describe the
 * session and the person, and the aci_ fields describe one student's own sign-in. Every value is
 * stored as a String, including times and states, and nothing here parses or checks them.
 * SignStudentDetailActivity reads only aci_state, aci_state_ad and aci_creattime from it.
 */
package com.valnorix.cplusschool.sign.bean;

import java.io.Serializable;

public class SignBean implements Serializable {
    private String actual_sds_code;
    private String actual_yhbh;
    private String bjm;
    private String kcmc;
    private String sds_code;
    private String tls_class;
    private String tls_id;
    private String tls_kcmc;
    private String tls_name;
    private String tls_state;
    private String tls_creattime;
    private String xm;
    private String yhbh;

    //学生的签到
    private String aci_id;
    /**
     * Kept as raw text; SignStudentDetailActivity passes it to DateFormatter.formatDate with the
     * "yyyy-MM-dd HH:mm" pattern.
     */
    private String aci_creattime;
    private String aci_remark;
    /**
     * SignStudentDetailActivity compares this with "2", "3" and "4"; "3" alone marks the row
     * present, and any other value, including null, marks it absent unless the aci_state_ad rule
     * applies.
     */
    private String aci_state;
    /**
     * This only decides the row when aci_state is "2" or "4", where a value of "2" makes the row
     * present.
     */
    private String aci_state_ad;

    public String getAci_creattime() {
        return aci_creattime;
    }

    public String getAci_id() {
        return aci_id;
    }

    public String getAci_remark() {
        return aci_remark;
    }

    public String getAci_state() {
        return aci_state;
    }

    public String getAci_state_ad() {
        return aci_state_ad;
    }

    public String getActual_sds_code() {
        return actual_sds_code;
    }

    public String getActual_yhbh() {
        return actual_yhbh;
    }

    public String getBjm() {
        return bjm;
    }

    public String getKcmc() {
        return kcmc;
    }

    public String getSds_code() {
        return sds_code;
    }

    public String getTls_class() {
        return tls_class;
    }

    public String getTls_creattime() {
        return tls_creattime;
    }

    public String getTls_id() {
        return tls_id;
    }

    public String getTls_kcmc() {
        return tls_kcmc;
    }

    public String getTls_name() {
        return tls_name;
    }

    public String getTls_state() {
        return tls_state;
    }

    public String getXm() {
        return xm;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setAci_creattime(String aci_creattime) {
        this.aci_creattime = aci_creattime;
    }

    public void setAci_id(String aci_id) {
        this.aci_id = aci_id;
    }

    public void setAci_remark(String aci_remark) {
        this.aci_remark = aci_remark;
    }

    public void setAci_state(String aci_state) {
        this.aci_state = aci_state;
    }

    public void setAci_state_ad(String aci_state_ad) {
        this.aci_state_ad = aci_state_ad;
    }

    public void setActual_sds_code(String actual_sds_code) {
        this.actual_sds_code = actual_sds_code;
    }

    public void setActual_yhbh(String actual_yhbh) {
        this.actual_yhbh = actual_yhbh;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setTls_class(String tls_class) {
        this.tls_class = tls_class;
    }

    public void setTls_creattime(String tls_creattime) {
        this.tls_creattime = tls_creattime;
    }

    public void setTls_id(String tls_id) {
        this.tls_id = tls_id;
    }

    public void setTls_kcmc(String tls_kcmc) {
        this.tls_kcmc = tls_kcmc;
    }

    public void setTls_name(String tls_name) {
        this.tls_name = tls_name;
    }

    public void setTls_state(String tls_state) {
        this.tls_state = tls_state;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }
}
