/*
 * A transfer-list row that extends TransferInfo with list flags and alias setters. The aliases
 * forward to inherited fields, so setTotalSize and setFileSize, setDownloadedSize and
 * setDownLoadSize, or setTime and setCompleteTime write the same value.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

/**
 * 传输列表中的一行(下载或上传任务): 文件大小 = 总大小, 已传大小 = 已完成/已下载大小, 完成时间 = 时间
 */
public class DownloadTask extends TransferInfo {
    /**
     * Manually set percentage, returned only while no total size is known.
     */
    private int progress;
    /**
     * The running, downloading and complete flags are set by callers and are independent of the
     * sizes.
     */
    private boolean running;
    private boolean downloading;
    private boolean complete;

    public void setTaskId(String taskId) {
        setTaskID(taskId);
    }

    public String getFileUrl() {
        return getUrl();
    }

    public void setFileUrl(String fileUrl) {
        setUrl(fileUrl);
    }

    public void setTotalSize(long totalSize) {
        setFileSize(totalSize);
    }

    public void setDownloadedSize(long downloadedSize) {
        setDownLoadSize(downloadedSize);
    }

    /** 百分比进度: 有总大小时按已传大小计算 */
    @Override
    public int getProgress() {
        // With a total size the percentage is derived, e.g. 2500 of 10000 bytes gives 25; with a
        // size of 0 or below the value from setProgress is returned.
        return getFileSize() > 0 ? super.getProgress() : progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTime(String time) {
        setCompleteTime(time);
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
        return "DownloadTask{taskId=" + getTaskId() + ", fileName=" + getFileName() + ", filePath=" + getFilePath() + ", "
                + getDownLoadSize() + "/" + getFileSize() + ", running=" + running + ", complete=" + complete + ", time=" + getTime() + "}";
    }
}
