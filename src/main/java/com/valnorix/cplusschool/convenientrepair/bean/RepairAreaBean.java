/*
 * Serializable record of one repair area entry whose ca_id, shd_id and shd_name are all strings.
 * ca_id is a String here but an int in RepairAreaListBean.ContentBean, so matching the two needs a
 * conversion.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;

public class RepairAreaBean implements Serializable {

    private String ca_id;
    private String shd_id;
    private String shd_name;

    public String getCa_id() {
        return ca_id;
    }

    public String getShd_id() {
        return shd_id;
    }

    public String getShd_name() {
        return shd_name;
    }

    public void setCa_id(String ca_id) {
        this.ca_id = ca_id;
    }

    public void setShd_id(String shd_id) {
        this.shd_id = shd_id;
    }

    public void setShd_name(String shd_name) {
        this.shd_name = shd_name;
    }
}
