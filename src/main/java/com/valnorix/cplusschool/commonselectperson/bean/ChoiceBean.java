/*
 * Holds one tree entry: id, pid, gtype, issend, display text, zw label, a checked flag and child
 * nodes. Every String getter returns "" for null. getNodes returns a new empty list for null, and
 * that list is not stored, so adding to it leaves the bean unchanged.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceBean implements Serializable{

    private int gtype;
    private int issend;
    private String id;
    private String pid;
    private String zw;
    private String text;
    /**
     * Nothing in this class derives the flag; the list adapter sets it from its checked map.
     */
    private boolean isChecked;
    private List<ChoiceBean> nodes;

    public int getGtype() {
        return gtype;
    }

    public String getId() {
        // A null id reads as "", so adapter keys for such beans become "_" plus the gtype, for
        // example "_2".
        return id==null?"":id;
    }

    public int getIssend() {
        return issend;
    }

    public List<ChoiceBean> getNodes() {
        return nodes == null ? new ArrayList<ChoiceBean>() : nodes;
    }

    public String getPid() {
        return pid==null?"":pid;
    }

    public String getText() {
        return text==null?"":text;
    }

    public String getZw() {
        return zw==null?"":zw;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setNodes(List<ChoiceBean> nodes) {
        this.nodes = nodes;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public void setZw(String zw) {
        this.zw = zw;
    }
}
