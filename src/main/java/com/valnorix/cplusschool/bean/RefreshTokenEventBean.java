/*
 * Serializable holder of one long value with a plain getter and setter; it reads as 0 until set.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class RefreshTokenEventBean implements Serializable {

    private long lastTokenTime;

    public long getLastTokenTime() {
        return lastTokenTime;
    }

    public void setLastTokenTime(long lastTokenTime) {
        this.lastTokenTime = lastTokenTime;
    }
}
