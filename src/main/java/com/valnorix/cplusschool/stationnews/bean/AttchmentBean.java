/*
 * Describes one message attachment. It holds the display name, the relative server path used to
 * load it, ids, suffix, type and download count.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole attachment can be passed in an Intent or Bundle.
 */
public class AttchmentBean implements Serializable {
    /**
     * Read by the file list adapter, which shows the count row only when this is above zero.
     */
    private int downCount;
    private String fjname;
    private String mia_id;
    private String ms_id;
    private String path;
    private String suffix;
    private int type;

    public int getDownCount() {
        return downCount;
    }

    /**
     * Each String getter here returns "" in place of null, so callers can use the value without a
     * null check.
     */
    public String getFjname() {
        return fjname==null ? "" : fjname;
    }

    public String getMia_id() {
        return mia_id==null ? "" : mia_id;
    }

    public String getMs_id() {
        return ms_id==null ? "" : ms_id;
    }

    /**
     * The path is relative; the file list adapter prefixes the server base URL to it before
     * loading an image.
     */
    public String getPath() {
        return path==null ? "" : path;
    }

    public String getSuffix() {
        return suffix==null ? "" : suffix;
    }

    /**
     * Returned as stored, with no meaning given to its values in this class.
     */
    public int getType() {
        return type;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public void setFjname(String fjname) {
        this.fjname = fjname;
    }

    public void setMia_id(String mia_id) {
        this.mia_id = mia_id;
    }

    public void setMs_id(String ms_id) {
        this.ms_id = ms_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(int type) {
        this.type = type;
    }
}
