/*
 * Holds one bus line as an int id and a name, plus creator and modifier ids with creation and
 * modification times kept as Strings, all behind getters and setters that store values unchanged.
 * BusListActivity fills only id and name, so the other int fields stay 0 and the other Strings
 * stay null.
 */
package com.valnorix.cplusschool.bus;

import java.io.Serializable;

public class BusBean implements Serializable {
    private String creationTime;
    private int creatorUserId;
    /**
     * The list screen sends this id as the "busId" extra when its row is tapped.
     */
    private int id;
    private String lastModificationTime;
    private int lastModifierUserId;
    private String name;

    public String getCreationTime() {
        return creationTime;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public int getId() {
        return id;
    }

    public String getLastModificationTime() {
        return lastModificationTime;
    }

    public int getLastModifierUserId() {
        return lastModifierUserId;
    }

    public String getName() {
        return name;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public void setLastModifierUserId(int lastModifierUserId) {
        this.lastModifierUserId = lastModifierUserId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
