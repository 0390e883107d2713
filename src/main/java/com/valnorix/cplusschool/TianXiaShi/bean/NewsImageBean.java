/*
 * Describes one article image as an int ID and a PATH string, which NewsListAdapter hands to
 * GlideManager as the image source.
 */
package com.valnorix.cplusschool.TianXiaShi.bean;

import java.io.Serializable;

public class NewsImageBean implements Serializable {
    private int ID;
    private String PATH;

    public int getID() {
        return ID;
    }

    public String getPATH() {
        return PATH;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public void setPATH(String path) {
        this.PATH = path;
    }
}
