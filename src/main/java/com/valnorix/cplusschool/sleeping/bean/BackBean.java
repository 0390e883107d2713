/*
 * Serializable holder for an int sleeping state and a sleeping time kept as text, read and written
 * only through its getters and setters.
 */
package com.valnorix.cplusschool.sleeping.bean;

import java.io.Serializable;

public class BackBean implements Serializable{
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
