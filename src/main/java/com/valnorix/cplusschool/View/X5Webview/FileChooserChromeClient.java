/*
 * Relays a web page's request to pick a file to whatever callback the host has registered, passing
 * along the page's value callback and accepted type; with no callback set, the request is dropped.
 */
package com.valnorix.cplusschool.View.X5Webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * webview 打开系统文件回调
 */

public class FileChooserChromeClient extends WebChromeClient {

    // 网页请求选择文件时交给回调处理
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                String capture) {
        // The capture argument is not forwarded to the callback.
        dispatchFileChooser(valueCallback, acceptType);
    }

    private FileChooserCallback callback;

    public interface FileChooserCallback {
        void onFileChoose(ValueCallback<Uri> valueCallback, String acceptType);
    }

    public void dispatchFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (callback != null) {
            callback.onFileChoose(valueCallback, acceptType);
        }
    }

    public void setCallback(FileChooserCallback callback) {
        this.callback = callback;
    }
}
