/*
 * Holds one district or county record as an int CA_ID and a CA_NAME string, with plain getters and
 * setters.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 区、县
 */

public class AreaBean implements Serializable{
    private int CA_ID;
    private String CA_NAME;

    public int getCA_ID() {
        return CA_ID;
    }

    public String getCA_NAME() {
        return CA_NAME;
    }

    public void setCA_ID(int CA_ID) {
        this.CA_ID = CA_ID;
    }

    public void setCA_NAME(String CA_NAME) {
        this.CA_NAME = CA_NAME;
    }
}
