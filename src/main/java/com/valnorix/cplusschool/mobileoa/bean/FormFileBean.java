/*
 * Plain serializable holder for one attachment's name and download address; both fields start null
 * and are stored as given, with no checks.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * One attachment of a form (name and download address), shown by MobileOfficeFormFilesListActivity.
 */
public class FormFileBean implements Serializable {
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
