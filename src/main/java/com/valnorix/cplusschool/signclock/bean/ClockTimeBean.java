/*
 * Carries the start and end of the working day for clock-in, each given both as display text and
 * as a number of seconds. The text and the seconds are set separately, so nothing here keeps each
 * pair in agreement.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;

public class ClockTimeBean implements Serializable {
    /**
     *
     * checkInTime : 上班考勤时间
     * checkBackTime : 下班考勤时间
     * checkInTime_sec : 上班考勤时间（秒）
     * checkBackTime_sec : 下班考勤时间（秒）
     */

    private String checkInTime;
    private String checkBackTime;
    /**
     * The second counts read 0 when they are missing, while the String getters above return null
     * as stored, unlike the null-to-empty getters in ClockSignBean.
     */
    private int checkInTime_sec;
    private int checkBackTime_sec;

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckBackTime() {
        return checkBackTime;
    }

    public void setCheckBackTime(String checkBackTime) {
        this.checkBackTime = checkBackTime;
    }

    public int getCheckInTime_sec() {
        return checkInTime_sec;
    }

    public void setCheckInTime_sec(int checkInTime_sec) {
        this.checkInTime_sec = checkInTime_sec;
    }

    public int getCheckBackTime_sec() {
        return checkBackTime_sec;
    }

    public void setCheckBackTime_sec(int checkBackTime_sec) {
        this.checkBackTime_sec = checkBackTime_sec;
    }
}
