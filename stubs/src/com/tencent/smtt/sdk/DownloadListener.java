// Stand-in for the Tencent X5 DownloadListener (com.tencent.smtt.sdk.DownloadListener): told of a download the page starts.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
