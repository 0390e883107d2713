/*
 * Pairs an image record id with its URL. Both are stored and returned unchanged, and the id
 * defaults to 0 when unset.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

/**
 * 图片bean类
 */
public class ImageBean implements Serializable {
    private int IRIID;
    private String IRIURL;

    public int getIRIID() {
        return IRIID;
    }

    public String getIRIURL() {
        return IRIURL;
    }

    public void setIRIID(int IRIID) {
        this.IRIID = IRIID;
    }

    public void setIRIURL(String IRIURL) {
        this.IRIURL = IRIURL;
    }
}
