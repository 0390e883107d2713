/*
 * Holds one group room's description, jid, name, occupant count and subject, each behind a plain
 * getter and setter with no checks.
 */
package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;

/**
 * 群列表信息
 */
public class FriendRooms implements Serializable{
    private String Description;
    private String Jid;
    private String name;
    /**
     * An int that reads 0 until set, so an unset count looks the same as an empty room.
     */
    private int Occupants;
    private String Subject;

    public String getDescription() {
        return Description;
    }

    public String getJid() {
        return Jid;
    }

    public String getName() {
        return name;
    }

    public int getOccupants() {
        return Occupants;
    }

    public String getSubject() {
        return Subject;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setJid(String jid) {
        Jid = jid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupants(int occupants) {
        Occupants = occupants;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }
}
