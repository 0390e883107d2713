/*
 * Serializable anti-cheat record holding how many times cheating occurred, when it started and
 * when it ended, exposed through plain getters and setters with no checks; every field is zero
 * until set.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

/**
 * 防作弊
 */

public class CheatEventBean implements Serializable {
    /**
     * 发生作弊次数
     */
    private int cheatConut;
    /**
     * 开始作弊的时间
     */
    private long startTime;
    /**
     * 结束作弊的时间
     */
    private long endTime;

    public int getCheatConut() {
        return cheatConut;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCheatConut(int cheatConut) {
        this.cheatConut = cheatConut;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
