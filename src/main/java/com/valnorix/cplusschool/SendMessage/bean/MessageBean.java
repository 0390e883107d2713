/*
 * Holds one published message's id, title, releasing department, release time and state as a
 * serializable bean. Each string getter returns an empty string in place of null, so callers can
 * show the value without a null check.
 */
package com.valnorix.cplusschool.SendMessage.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private int id;
    private String title;
    private String releaseDepart;
    private String releaseTime;
    /**
     * Stays 0 until setState is called, and the bean puts no range on it.
     */
    private int state;

    public int getId() {
        return id;
    }

    public String getReleaseDepart() {
        return releaseDepart == null ? "" : releaseDepart;
    }

    public String getReleaseTime() {
        return releaseTime == null ? "" : releaseTime;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReleaseDepart(String releaseDepart) {
        this.releaseDepart = releaseDepart;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
