/*
 * Holds the one DownLoadManager for as long as this non-bindable service lives and exposes it
 * through a static accessor; callers must handle null before onCreate and after onDestroy.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载的后台服务: 服务存活期间持有唯一的 DownLoadManager; 服务建立前与销毁后 getInstance 为 null
 */
public class DownLoadService extends Service {

    private static DownLoadManager instance;

    public static DownLoadManager getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new DownLoadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
