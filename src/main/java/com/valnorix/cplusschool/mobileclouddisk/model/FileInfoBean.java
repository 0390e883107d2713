/*
 * Serializable record of one cloud-disk entry, so a list of them can travel as an intent extra, as
 * the upload screen reads "selectedList". It is filled through setters or from a RemoteFileInfo
 * plus a host URL, where both location fields are the host URL joined to a remote path. The two UI
 * flags start false.
 */
package com.valnorix.cplusschool.mobileclouddisk.model;

import com.valnorix.cplusschool.mobileclouddisk.repository.remote.RemoteFileInfo;

import java.io.Serializable;

public class FileInfoBean implements Serializable {
    private String hostUrl; //主机地址
    private String filename; //文件名
    /**
     * Host URL plus the remote URI path; the download screen uses it as both the task id and the
     * fetch URL.
     */
    private String fileUri; //文件url
    /**
     * Host URL plus the plain remote path; the download screen cuts the root URL prefix from it to
     * build the local folder.
     */
    private String filePath; //文件路径
    private boolean isDirectory; //是否是目录
    private String contentType; //内容类型
    private long contentLength; //内容长度
    private long modifiedTimestamp; //修改时间
    private String permissions; //文件权限
    /**
     * Display state only, not read from the remote entry.
     */
    private boolean isShowBottomMenu; //是否显示菜单按钮
    private boolean isChecked;

    public FileInfoBean() {
        super();
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getFilename() {
        return filename;
    }

    public String getHostUrl() {
        return hostUrl;
    }


    public long getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    public String getPermissions() {
        return permissions;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isShowBottomMenu() {
        return isShowBottomMenu;
    }


    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }


    public void setModifiedTimestamp(long modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setShowBottomMenu(boolean isShowBottomMenu) {
        this.isShowBottomMenu = isShowBottomMenu;
    }

    /**
     * Plain concatenation with no separator added: host "H" and path "/dav/a.txt" give
     * "H/dav/a.txt".
     */
    public FileInfoBean(RemoteFileInfo remoteFileInfo, String hostUrl) {
        this.hostUrl = hostUrl;
        this.filename = remoteFileInfo.getName();
        this.fileUri = hostUrl + remoteFileInfo.getUriPath();
        this.filePath = hostUrl + remoteFileInfo.getPath();
        this.isDirectory = remoteFileInfo.isDirectory();
        this.contentType = remoteFileInfo.getContentType();
        this.contentLength = remoteFileInfo.getContentLength();
        this.modifiedTimestamp = remoteFileInfo.getModifiedTimestamp();
        this.permissions = remoteFileInfo.getPermissions();
        this.isShowBottomMenu = false;
        this.isChecked = false;
    }
}
