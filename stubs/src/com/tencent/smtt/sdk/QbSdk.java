// Stand-in for the Tencent X5 SDK entry (com.tencent.smtt.sdk.QbSdk): there is no X5 core here, so init reports it not loaded and the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Both callbacks run at once on the caller's thread, whereas X5 reports them later,
            // after it has tried to load its core.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
