/*
 * Holds one bus's live position data: a device number, distance and time to the end and to the
 * next stop, the next stop's name, a showBus int, a sortNum and a trip string.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 班车
 */

public class Bus implements Serializable {
    private String deviceNum;
    private String disendlength;
    private String disendtim;
    /**
     * Only this distance is a double. The matching disendlength is a String, so the two distances
     * cannot be compared without parsing.
     */
    private double disnextlength;
    private String disnexttim;
    private String nextStationName;
    /**
     * showBus is an int and reads 0 when the data leaves it out.
     */
    private int showBus;
    /**
     * sortNum is a String, so sorting on it directly is lexical. For example, "10" sorts before
     * "9" unless the values are parsed first.
     */
    private String sortNum;
    private String trip;

    public String getDeviceNum() {
        return deviceNum;
    }

    public String getDisendlength() {
        return disendlength;
    }

    public String getDisendtim() {
        return disendtim;
    }

    public double getDisnextlength() {
        return disnextlength;
    }

    public String getDisnexttim() {
        return disnexttim;
    }

    public String getNextStationName() {
        return nextStationName;
    }

    public int getShowBus() {
        return showBus;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getTrip() {
        return trip;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDisendlength(String disendlength) {
        this.disendlength = disendlength;
    }

    public void setDisendtim(String disendtim) {
        this.disendtim = disendtim;
    }

    public void setDisnextlength(double disnextlength) {
        this.disnextlength = disnextlength;
    }

    public void setDisnexttim(String disnexttim) {
        this.disnexttim = disnexttim;
    }

    public void setNextStationName(String nextStationName) {
        this.nextStationName = nextStationName;
    }

    public void setShowBus(int showBus) {
        this.showBus = showBus;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }
}
