/*
 * Serializable holder for a single twoPosition integer, zero until set; toString prints it under
 * the same CurrentEventBean{…} prefix as the two-position bean.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

/**
 * 题求导航二的位置
 */

public class CurrentTwoEventBean implements Serializable{
    private int twoPosition;

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }

    @Override
    public String toString() {
        return "CurrentEventBean{" +
                "twoPosition=" + twoPosition + '}';
    }
}
