/*
 * Callbacks for one download: a start, then progress updates, ending in success, error or stop;
 * DownLoadManager delivers them on the main thread.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;

/**
 * 文件下载监听(主线程回调)
 */
public interface DownloadListener {

    void onStart(TransferInfo taskInfo);

    void onStop(TransferInfo taskInfo, boolean isManuallyStopped);

    void onProgress(TransferInfo taskInfo, boolean userInvisible);

    void onSuccess(TransferInfo taskInfo);

    void onError(TransferInfo taskInfo);
}
