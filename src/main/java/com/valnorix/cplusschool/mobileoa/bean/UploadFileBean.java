/*
 * Plain serializable holder for one uploaded attachment; all four string fields start null and the
 * setters store values as given, with no checks that the addresses and local path belong together.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * A file uploaded as an attachment of an OA form: its name, the address the upload server gave, the
 * converted (preview) address and the local path it came from.
 */
public class UploadFileBean implements Serializable {
    private String fileName;
    private String url;
    private String zhuanurl;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZhuanurl() {
        return zhuanurl;
    }

    public void setZhuanurl(String zhuanurl) {
        this.zhuanurl = zhuanurl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
