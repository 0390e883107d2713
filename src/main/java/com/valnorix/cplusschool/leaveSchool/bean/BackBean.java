/*
 * Serializable holder for an int state and a String time, read and written only through plain
 * getters and setters, with no checks or logic of its own.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import java.io.Serializable;

public class BackBean implements Serializable {

    private int sleepingState;
    private String sleepingTime;

    public int getSleepingState() {
        return sleepingState;
    }

    public String getSleepingTime() {
        return sleepingTime;
    }

    public void setSleepingState(int sleepingState) {
        this.sleepingState = sleepingState;
    }

    public void setSleepingTime(String sleepingTime) {
        this.sleepingTime = sleepingTime;
    }
}
