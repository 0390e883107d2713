/*
 * Callbacks through which an upload task reports start, progress, pause, failure and finish, each
 * with its TransferInfo; UpLoadManager registers one listener on every task.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

/**
 * 文件上传监听
 */
public interface UploadListener {

	public abstract void onTaskProgress(TransferInfo taskInfo, boolean resumable);

	public abstract void onTaskFinished(TransferInfo taskInfo);

	public abstract void onTaskStarted(TransferInfo taskInfo);

	public abstract void onTaskPaused(TransferInfo taskInfo, boolean resumable);

	public abstract void onTaskFailed(TransferInfo taskInfo);
}
