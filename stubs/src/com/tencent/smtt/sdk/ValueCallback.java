// Stand-in for the Tencent X5 ValueCallback (com.tencent.smtt.sdk.ValueCallback): a value handed back by the WebView.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
