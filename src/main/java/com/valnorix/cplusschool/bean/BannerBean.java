/*
 * Describes one banner: a picture URL, a content URL, an int isJump and an int seq, all plain
 * fields with accessors.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    private String contentUrl;
    /**
     * isJump is an int rather than a boolean, so its meaning depends on the values the data
     * carries. It defaults to 0.
     */
    private int isJump;
    private String picUrl;
    private int seq;

    public String getContentUrl() {
        return contentUrl;
    }

    public int getIsJump() {
        return isJump;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getSeq() {
        return seq;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
