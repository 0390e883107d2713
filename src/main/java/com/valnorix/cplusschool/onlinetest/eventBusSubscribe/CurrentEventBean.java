/*
 * Serializable pair of integer positions, onePosition and twoPosition, with plain accessors; both
 * are zero until set. toString renders them as CurrentEventBean{onePosition=…, twoPosition=…} for
 * logging.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

/**
 * 当前的位置
 */

public class CurrentEventBean implements Serializable {
    private int onePosition;
    private int twoPosition;

    public int getOnePosition() {
        return onePosition;
    }

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setOnePosition(int onePosition) {
        this.onePosition = onePosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }

    @Override
    public String toString() {
        return "CurrentEventBean{" +
                "onePosition=" + onePosition +
                ", twoPosition=" + twoPosition + '}';
    }
}
