/*
 * Turns Smack connection events into local broadcasts on "com.android.im.connectionListener"
 * carrying an is_online code. Other code can then react to connection state without holding the
 * connection. The codes are: 0 for an error close whose message contains "conflict", 1 for any
 * other error close, 2 when reconnection fails and 3 when it succeeds; a normal close and the
 * reconnect countdown are only logged.
 */
package com.valnorix.cplusschool.IM.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.Utils.LogUtils;

import org.jivesoftware.smack.ConnectionListener;

/**
 * @Description: 验证连接的接口
 */

public class CheckConnectionListener implements ConnectionListener {

    /**
     * Used only to reach LocalBroadcastManager for the broadcasts.
     */
    private Context context;

    public CheckConnectionListener(Context context) {
        this.context = context;
    }

    @Override
    public void connectionClosed() {
        LogUtils.logError("CheckConnectionListener", "正常断开连接");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        //服务器连断开
        LogUtils.logError("因为异常断开连接", e.getMessage() + "");
        Intent intent = new Intent("com.android.im.connectionListener");
        // In XMPP, a "conflict" stream error means another session took over the same resource. A
        // null message falls through to code 1.
        if (e.getMessage() != null && e.getMessage().contains("conflict")) {
            intent.putExtra("is_online", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            LogUtils.logError("因为异常断开连接", "连接超时");
            intent.putExtra("is_online", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtils.logError("重连，秒数：", "重连，秒数：" + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtils.logError("CheckConnectionListener", "重连失败" + e);
        Intent intent = new Intent("com.android.im.connectionListener");
        intent.putExtra("is_online", 2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void reconnectionSuccessful() {
        LogUtils.logError("CheckConnectionListener", "重连成功");
        Intent intent = new Intent("com.android.im.connectionListener");
        intent.putExtra("is_online", 3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
