package com.valnorix.cplusschool.mobileclouddisk.download;

/**
 * 传输列表中的一行(下载或上传任务): 文件大小 = 总大小, 已传大小 = 已完成/已下载大小, 完成时间 = 时间
 */
public class DownloadTask {
    private String taskId;
    private String fileName;
    private String filePath;
    private String fileUrl;
    private long fileSize;
    private long downLoadSize;
    private long speed;
    private int progress;
    private String completeTime;
    private boolean running;
    private boolean downloading;
    private boolean complete;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getTotalSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTotalSize(long totalSize) {
        this.fileSize = totalSize;
    }

    public long getDownloadedSize() {
        return downLoadSize;
    }

    public long getCompletedSize() {
        return downLoadSize;
    }

    public void setDownLoadSize(long downLoadSize) {
        this.downLoadSize = downLoadSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downLoadSize = downloadedSize;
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

    /** 百分比进度: 有总大小时按已传大小计算 */
    public int getProgress() {
        return fileSize > 0 ? (int) (downLoadSize * 100 / fileSize) : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTime() {
        return completeTime;
    }

    public void setTime(String time) {
        this.completeTime = time;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public String toString() {
        return "DownloadTask{taskId=" + taskId + ", fileName=" + fileName + ", filePath=" + filePath + ", "
                + downLoadSize + "/" + fileSize + ", running=" + running + ", complete=" + complete + ", time=" + completeTime + "}";
    }
}
