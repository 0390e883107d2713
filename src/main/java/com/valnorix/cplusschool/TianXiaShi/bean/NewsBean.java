/*
 * Holds one news article as String fields plus a list of NewsImageBean images, each with a plain
 * getter and setter. NewsListAdapter reads the title, group name, show time and image list to draw
 * a row. It is Serializable, so the PHOTOURL list and its elements must also be serializable for a
 * bean to be written out.
 */
package com.valnorix.cplusschool.TianXiaShi.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {
    private String ARTICLEURL;
    private String CREATETIME;
    private String GROUPNAME;
    private String ID;
    /**
     * May be null or empty; NewsListAdapter checks both before drawing images and adds one
     * ImageView per entry.
     */
    private List<NewsImageBean> PHOTOURL;
    private String PUBLISHTIME;
    /**
     * Shown to the user as-is; no parsing or formatting is applied before display.
     */
    private String SHOWTIME;
    private String SOURCE;
    private String STATUS;
    private String TITLE;

    public String getARTICLEURL() {
        return ARTICLEURL;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public String getID() {
        return ID;
    }

    /**
     * Returns the stored list itself, so changes to it alter this bean's images.
     */
    public List<NewsImageBean> getPHOTOURL() {
        return PHOTOURL;
    }

    public String getPUBLISHTIME() {
        return PUBLISHTIME;
    }

    public String getSHOWTIME() {
        return SHOWTIME;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setARTICLEURL(String articleurl) {
        this.ARTICLEURL = articleurl;
    }

    public void setCREATETIME(String createtime) {
        this.CREATETIME = createtime;
    }

    public void setGROUPNAME(String groupname) {
        this.GROUPNAME = groupname;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public void setPHOTOURL(List<NewsImageBean> photourl) {
        this.PHOTOURL = photourl;
    }

    public void setPUBLISHTIME(String publishtime) {
        this.PUBLISHTIME = publishtime;
    }

    public void setSHOWTIME(String showtime) {
        this.SHOWTIME = showtime;
    }

    public void setSOURCE(String source) {
        this.SOURCE = source;
    }

    public void setSTATUS(String status) {
        this.STATUS = status;
    }

    public void setTITLE(String title) {
        this.TITLE = title;
    }
}
