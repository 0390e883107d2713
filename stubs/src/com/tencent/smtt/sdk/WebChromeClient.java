// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk.WebChromeClient): the file chooser callbacks the X5 WebView stand-in passes on from the platform WebView.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    /** False leaves the request to openFileChooser. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** Unhandled, the page's file request is answered with no file. */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        valueCallback.onReceiveValue(null);
    }

    /**
     * Has no members here; the X5 class exposes the accept types, mode and capture flag.
     */
    public static class FileChooserParams {
    }
}
