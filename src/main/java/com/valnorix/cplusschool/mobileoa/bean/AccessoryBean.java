/*
 * Holds one attachment record as eight plain fields with getters and setters, and nothing is
 * computed or checked. String getters return whatever was stored, null included, unlike the
 * empty-string guards in BatchBean. FilesListBean carries a list of these records.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class AccessoryBean implements Serializable {
    /**
     * 创建时间
     */
    private String create_time;

    /**
     * 主键
     */
    private String na_id;

    /**
     * 附件名称
     */
    private String na_name;

    /**
     * 附件类型
     */
    private String na_type;

    /**
     * 附件地址
     */
    private String na_url;

    /**
     * A primitive int, so it reads 0 until setNi_id is called; FlowDetailBean keeps a field of the
     * same name as a long.
     */
    private int ni_id;

    private String oi_id;

    private String scyh;

    /**
     * Returns the stored string as is, so callers must handle null themselves.
     */
    public String getCreate_time() {
        return create_time;
    }

    public String getNa_id() {
        return na_id;
    }

    public String getNa_name() {
        return na_name;
    }

    public String getNa_type() {
        return na_type;
    }

    public String getNa_url() {
        return na_url;
    }

    public int getNi_id() {
        return ni_id;
    }

    public String getOi_id() {
        return oi_id;
    }

    public String getScyh() {
        return scyh;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNa_id(String na_id) {
        this.na_id = na_id;
    }

    public void setNa_name(String na_name) {
        this.na_name = na_name;
    }

    public void setNa_type(String na_type) {
        this.na_type = na_type;
    }

    public void setNa_url(String na_url) {
        this.na_url = na_url;
    }

    public void setNi_id(int ni_id) {
        this.ni_id = ni_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setScyh(String scyh) {
        this.scyh = scyh;
    }
}
