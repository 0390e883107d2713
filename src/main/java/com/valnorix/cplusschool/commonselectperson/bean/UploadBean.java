/*
 * Holds five strings describing a file: full name, name, thumbnail address, MD5 and old name.
 * Every getter returns "" in place of null, so a missing field and an empty one read the same, and
 * callers can call String methods on the results without a null check.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;

public class UploadBean implements Serializable {

    private String fileFullName;
    private String fileName;
    private String thumbnailAddr;
    /**
     * Only stored and returned here; nothing in this class computes or compares it.
     */
    private String fileMd5;
    private String oldFileName;

    public String getFileFullName() {
        return fileFullName==null?"":fileFullName;
    }

    public String getFileMd5() {
        return fileMd5==null?"":fileMd5;
    }

    public String getFileName() {
        return fileName==null?"":fileName;
    }

    public String getOldFileName() {
        return oldFileName==null?"":oldFileName;
    }

    public String getThumbnailAddr() {
        return thumbnailAddr==null?"":thumbnailAddr;
    }

    public void setFileFullName(String fileFullName) {
        this.fileFullName = fileFullName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public void setThumbnailAddr(String thumbnailAddr) {
        this.thumbnailAddr = thumbnailAddr;
    }
}
