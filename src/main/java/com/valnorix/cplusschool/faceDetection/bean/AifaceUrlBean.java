/*
 * Serializable holder for one face photo's id, angle, URL and review state. The two string getters
 * return "" in place of null, so callers never receive null from them; the int fields default to
 * 0.
 */
package com.valnorix.cplusschool.faceDetection.bean;

import java.io.Serializable;

/**
 * Description: 照片地址实体
 */
public class AifaceUrlBean implements Serializable {
    private String ri_id;
    private int ri_imagesangle;
    private String ri_imagesurl;
    private int ri_state;

    public String getRi_id() {
        return ri_id == null ? "" : ri_id;
    }

    public int getRi_imagesangle() {
        return ri_imagesangle;
    }

    public String getRi_imagesurl() {
        return ri_imagesurl == null ? "" : ri_imagesurl;
    }

    public int getRi_state() {
        return ri_state;
    }
    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
    }

    public void setRi_imagesangle(int ri_imagesangle) {
        this.ri_imagesangle = ri_imagesangle;
    }

    public void setRi_imagesurl(String ri_imagesurl) {
        this.ri_imagesurl = ri_imagesurl;
    }

    public void setRi_state(int ri_state) {
        this.ri_state = ri_state;
    }
}
