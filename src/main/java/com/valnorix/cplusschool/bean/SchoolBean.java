/*
 * Fifteen values of one school behind a getter and setter each; the bean keeps them exactly as
 * given and does no parsing, so numbers, flags and addresses all stay strings except isNewEntry.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A school of the school list: its code, servers, wifi name and the features it turns on.
 */
public class SchoolBean implements Serializable {
    /**
     * schoolId and schoolCode are distinct fields; nothing here links one to the other.
     */
    private String schoolId;
    private String schoolName;
    private String schoolCode;
    private String schoolAddress;
    /**
     * serverIpAddress and ltServerIpAddress are two separate address strings; nothing here picks
     * between them or checks their form.
     */
    private String serverIpAddress;
    private String ltServerIpAddress;
    private String schoolDes;
    /**
     * schoolState is text, not a number or enum, so callers compare its string value.
     */
    private String schoolState;
    private String wifiName;
    /**
     * schoolPinyin and schoolFirstPinYin are stored as given; the bean does not derive them from
     * schoolName, so whoever fills it must keep them in step with the name.
     */
    private String schoolPinyin;
    private String schoolFirstPinYin;
    private String schoolVersion;
    /**
     * isShowPhone is a flag kept as a String, so an unset value is null rather than false.
     */
    private String isShowPhone;
    private String eportalVer;
    /**
     * The only int field: unlike isShowPhone it is numeric, and it reads as 0 when never set.
     */
    private int isNewEntry;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getServerIpAddress() {
        return serverIpAddress;
    }

    public void setServerIpAddress(String serverIpAddress) {
        this.serverIpAddress = serverIpAddress;
    }

    public String getLtServerIpAddress() {
        return ltServerIpAddress;
    }

    public void setLtServerIpAddress(String ltServerIpAddress) {
        this.ltServerIpAddress = ltServerIpAddress;
    }

    public String getSchoolDes() {
        return schoolDes;
    }

    public void setSchoolDes(String schoolDes) {
        this.schoolDes = schoolDes;
    }

    public String getSchoolState() {
        return schoolState;
    }

    public void setSchoolState(String schoolState) {
        this.schoolState = schoolState;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getSchoolPinyin() {
        return schoolPinyin;
    }

    public void setSchoolPinyin(String schoolPinyin) {
        this.schoolPinyin = schoolPinyin;
    }

    public String getSchoolFirstPinYin() {
        return schoolFirstPinYin;
    }

    public void setSchoolFirstPinYin(String schoolFirstPinYin) {
        this.schoolFirstPinYin = schoolFirstPinYin;
    }

    public String getSchoolVersion() {
        return schoolVersion;
    }

    public void setSchoolVersion(String schoolVersion) {
        this.schoolVersion = schoolVersion;
    }

    public String getIsShowPhone() {
        return isShowPhone;
    }

    public void setIsShowPhone(String isShowPhone) {
        this.isShowPhone = isShowPhone;
    }

    public String getEportalVer() {
        return eportalVer;
    }

    public void setEportalVer(String eportalVer) {
        this.eportalVer = eportalVer;
    }

    public int getIsNewEntry() {
        return isNewEntry;
    }

    public void setIsNewEntry(int isNewEntry) {
        this.isNewEntry = isNewEntry;
    }
}
