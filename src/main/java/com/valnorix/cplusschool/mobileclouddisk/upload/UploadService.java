/*
 * Android service that creates the shared UpLoadManager in onCreate and exposes it through the
 * static getInstance. onDestroy stops all tasks and clears the reference, so getInstance returns
 * null outside the service's lifetime. Binding returns no interface.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class UploadService extends Service {

    private static UpLoadManager instance;

    public static UpLoadManager getInstance(){
        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new UpLoadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 暂停全部上传
        instance.pauseAll();
        // 释放管理器实例
        instance = null;
    }
}
