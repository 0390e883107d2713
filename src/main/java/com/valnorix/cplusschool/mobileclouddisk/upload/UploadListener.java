package com.valnorix.cplusschool.mobileclouddisk.upload;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

/**
 * 文件上传监听
 */
public interface UploadListener {

	public abstract void onTaskProgress(TransferInfo storage, boolean status);

	public abstract void onTaskFinished(TransferInfo storage);

	public abstract void onTaskStarted(TransferInfo storage);

	public abstract void onTaskPaused(TransferInfo storage, boolean status);

	public abstract void onTaskFailed(TransferInfo storage);
}
