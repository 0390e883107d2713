/*
 * Plain data holder for one media file: name, path, size, type, thumbnail, title, duration and its
 * selection state in a picker.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.info;

import android.graphics.Bitmap;

/**
 * 功能：媒体文件信息
 */
public class MediaInfo {
    private String fileName;//名字
    private String filePath;//文件路径
    private long   fileSize;//文件大小
    private String mimeType;//文件类型
    /**
     * Held in memory with the other fields; toString prints it through the Bitmap's own toString.
     */
    private Bitmap thumbBitmap;//缩略图
    private String title;//标题
    /**
     * Kept as text, so callers format it before setting it.
     */
    private String duration;//时间
    private boolean checked;//是否选中
    /**
     * Position of this item in the selection order, kept apart from the checked flag, which
     * callers must keep in step.
     */
    private int checkNum;//第几个选中

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Prints every field, the checked flag under the label isCkeckFlag.
     */
    @Override
    public String toString() {
        return "MediaInfoBean{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", mimeType='" + mimeType + '\'' +
                ", thumbBitmap=" + thumbBitmap +
                ", title='" + title + '\'' +
                ", duration='" + duration + '\'' +
                ", isCkeckFlag=" + checked +
                ", checkNum=" + checkNum +
                '}';
    }

    public int getCheckNum() {
        return checkNum;
    }

    public String getDuration() {
        return duration;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
