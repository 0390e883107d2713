/*
 * Mutable record of one transfer, used both as a database row and as the live object a download
 * worker updates while listeners read it. Several getters share one field: fileSize backs
 * getFileSize and getTotalSize, downLoadSize backs the three size getters and both size setters,
 * and completeTime backs getCompleteTime and getTime.
 */
package com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean;

/**
 * 传输记录(上传/下载): 一条 uploadinfo 记录, 也是传给监听的任务信息。
 * 文件大小 = 总大小, 已传大小 = 已完成大小, 完成时间 = 时间: 调用处两种叫法都用
 */
public class TransferInfo {
    private String userID;
    private String taskID;
    private String fileName;
    private String filePath;
    private String url;
    private long fileSize;
    private long downLoadSize;
    /**
     * Bytes per second, set only while a download runs and never written to the database.
     */
    private long speed;
    /**
     * Completion flag kept as the text "true" or "false" to match the database column.
     */
    private String downLoadComplete = "false";
    private String completeTime;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTaskID() {
        return taskID;
    }

    /**
     * Same field as getTaskID; the duplicate check in DownLoadManager and DownloadTask use this
     * spelling.
     */
    public String getTaskId() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getTotalSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownLoadSize() {
        return downLoadSize;
    }

    public long getCompletedSize() {
        return downLoadSize;
    }

    public long getDownloadedSize() {
        return downLoadSize;
    }

    public void setDownLoadSize(long downLoadSize) {
        this.downLoadSize = downLoadSize;
    }

    public void setCompletedSize(long completedSize) {
        this.downLoadSize = completedSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** 百分比进度 */
    public int getProgress() {
        // Integer percentage truncated toward zero: 999 of 1000 bytes gives 99. A size of 0 or
        // below yields 0 instead of dividing by zero, and the multiply happens in long before the
        // divide.
        return fileSize > 0 ? (int) (downLoadSize * 100 / fileSize) : 0;
    }

    public String getDownLoadComplete() {
        return downLoadComplete;
    }

    public void setDownLoadComplete(String downLoadComplete) {
        this.downLoadComplete = downLoadComplete;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    @Override
    public String toString() {
        return "TransferInfo{taskID=" + taskID + ", fileName=" + fileName + ", url=" + url + ", filePath=" + filePath
                + ", " + downLoadSize + "/" + fileSize + ", complete=" + downLoadComplete + ", completeTime=" + completeTime + "}";
    }
}
