/*
 * Serializable holder of seven string fields and one int count, with plain getters and setters.
 * getAttachAddress and getUrl replace null with an empty string; the other string getters return
 * null when unset.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class NewBean implements Serializable {

    private String attachAddress;
    /**
     * Primitive int, so it reads as 0 until setFileCount is called.
     */
    private int fileCount;
    private String newsID;
    private String news_Info;
    private String news_title;
    private String state;
    private String time;
    private String url;

    /**
     * Null becomes an empty string, so callers can use string methods on the result without a null
     * check; storing null is still allowed.
     */
    public String getAttachAddress() {
        return attachAddress == null ? "" : attachAddress;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getNewsID() {
        return newsID;
    }

    public String getNews_Info() {
        return news_Info;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    /**
     * Same null-to-empty rule as getAttachAddress; other getters such as getNewsID do not apply
     * it.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setAttachAddress(String attachAddress) {
        this.attachAddress = attachAddress;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public void setNews_Info(String news_Info) {
        this.news_Info = news_Info;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
