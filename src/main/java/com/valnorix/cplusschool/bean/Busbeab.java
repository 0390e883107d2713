/*
 * Holds one bus stop entry with id, sitename, groupId, start and end markers, distance to the end
 * and stationAway, all stored as strings.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class Busbeab implements Serializable {
    private String id;
    /**
     * isStart and isEnd are Strings, not booleans, so callers compare them against the text the
     * data carries, and they are null when unset.
     */
    private String isStart;
    private String isEnd;
    private String sitename;
    private String groupId;
    /**
     * disEndLength is a String here, while Bus keeps its next-stop distance as a double. Mixing
     * the two classes needs a conversion.
     */
    private String disEndLength;
    private String stationAway;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getSitename() {
        return sitename;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public String getDisEndLength() {
        return disEndLength;
    }

    public void setDisEndLength(String disEndLength) {
        this.disEndLength = disEndLength;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getStationAway() {
        return stationAway;
    }

    public void setStationAway(String stationAway) {
        this.stationAway = stationAway;
    }
}
