/*
 * Holds one record as seven String fields with matching getters and setters that store and return
 * each value exactly as given, with no validation, defaults or conversion; these fields sit on top
 * of whatever BaseBean supplies.
 */
package com.valnorix.cplusschool.bean;

public class ZhaoPinBean  extends BaseBean{
    private String id;
    private String optTime;
    private String optUsr;
    /**
     * Held as a String like every field here, so setting it performs no numeric check or parsing.
     */
    private String readCount;
    private String releaseDepart;
    private String releaseTime;
    private String title;

    public String getId() {
        return id;
    }

    public String getOptTime() {
        return optTime;
    }

    public String getOptUsr() {
        return optUsr;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getReleaseDepart() {
        return releaseDepart;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public void setOptUsr(String optUsr) {
        this.optUsr = optUsr;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setReleaseDepart(String releaseDepart) {
        this.releaseDepart = releaseDepart;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
