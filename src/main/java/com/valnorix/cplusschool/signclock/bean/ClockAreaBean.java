/*
 * Holds one check-in area as plain readable and writable values (a name, a centre given by lat and
 * lng, and a radius), and implements Serializable so all four fields go with it when it is
 * serialized.
 */
package com.valnorix.cplusschool.signclock.bean;

import java.io.Serializable;

/**
 * One check-in area: a centre point and the radius (metres) within which a location counts as
 * inside the attendance range.
 */
public class ClockAreaBean implements Serializable {

    /**
     * name : 考勤地点名称
     * lat : 纬度
     * lng : 经度
     * radius : 考勤范围（米）
     */

    private String name;
    private double lat;
    private double lng;
    /**
     * Nothing here checks the values: a negative radius or out-of-range coordinates are stored as
     * given, and unset doubles read as 0.0.
     */
    private double radius;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
