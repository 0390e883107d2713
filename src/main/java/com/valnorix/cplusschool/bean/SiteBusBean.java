/*
 * Serializable record for one bus stop, with every field kept as a String exactly as received,
 * including coordinates, flags, distances and order. None of the setters parses or checks its
 * value.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 车站数据
 *
 */
public class SiteBusBean implements Serializable {
    private String disEndLength; //距离终点站路程
    private String groupId;
    private String id;
    private String isEnd; //（0/1）1表示終點站
    private String isStart; //（0/1）1表示起點站
    /**
     * Latitude and longitude must be parsed, for example with Double.parseDouble, before any
     * numeric use; a null value makes that call throw NullPointerException and an empty one
     * NumberFormatException.
     */
    private String latitude;
    private String longitude;
    private String sitename;
    /**
     * Held as text, so comparing raw values puts "10" before "2"; parse the value to a number
     * before sorting stops by it.
     */
    private String sortNum;
    private String stationAway; //距离起点站路程

    public String getDisEndLength() {
        return disEndLength;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the raw flag text, so a test for the end stop must compare it to "1" with equals
     * rather than ==, and must allow for null.
     */
    public String getIsEnd() {
        return isEnd;
    }

    public String getIsStart() {
        return isStart;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSitename() {
        return sitename;
    }

    public String getSortNum() {
        return sortNum;
    }

    public String getStationAway() {
        return stationAway;
    }

    public void setDisEndLength(String disEndLength) {
        this.disEndLength = disEndLength;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public void setStationAway(String stationAway) {
        this.stationAway = stationAway;
    }
}
