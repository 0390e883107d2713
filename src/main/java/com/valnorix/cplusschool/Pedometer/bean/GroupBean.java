/*
 * Carries a long ROOMID and four strings, DESCRIPTION, GROUPNAME, ROOMJID and SCODE, through plain
 * getters and setters with no checks. ROOMID starts at 0 and the strings at null. GroupListBean
 * uses this class as its element type.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.io.Serializable;

public class GroupBean implements Serializable{
    /**
     * A long, so values beyond the int range fit.
     */
    private long ROOMID;
    private String DESCRIPTION;
    private String GROUPNAME;
    private String ROOMJID;
    private String SCODE;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public long getROOMID() {
        return ROOMID;
    }

    public String getROOMJID() {
        return ROOMJID;
    }

    public String getSCODE() {
        return SCODE;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public void setGROUPNAME(String GROUPNAME) {
        this.GROUPNAME = GROUPNAME;
    }

    public void setROOMID(long ROOMID) {
        this.ROOMID = ROOMID;
    }

    public void setROOMJID(String ROOMJID) {
        this.ROOMJID = ROOMJID;
    }

    public void setSCODE(String SCODE) {
        this.SCODE = SCODE;
    }
}
