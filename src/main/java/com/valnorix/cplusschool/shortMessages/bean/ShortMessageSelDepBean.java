/*
 * Serializable tree node: each node has string ids and names, an int state and a list of child
 * nodes of its own type, so a whole tree nests through getData().
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.List;

public class ShortMessageSelDepBean implements Serializable {

    private String id;
    private String name;
    private String pId;
    private String t_name;
    /**
     * Starts at -1 rather than 0, so an unset state can be told apart from a state of 0.
     */
    private int state=-1;
    private List<ShortMessageSelDepBean> data;

    public List<ShortMessageSelDepBean> getData() {
        return data;
    }

    public String getId() {
        return id==null?"":id;
    }

    /**
     * Falls back to getT_name() when name is null, which gives "" if t_name is also null; with
     * name null and t_name "A" this returns "A".
     */
    public String getName() {
        return name==null?getT_name():name;
    }

    public int getState() {
        return state;
    }

    public String getT_name() {
        return t_name==null?"":t_name;
    }

    public String getpId() {
        return pId==null?"":pId;
    }

    public void setData(List<ShortMessageSelDepBean> data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }
}
