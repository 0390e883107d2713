// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): receiver base class whose alias/tag callbacks JPushOperations answers.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /** Action the SDK's receivers are declared with; JPushOperations sends it with the result. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // In this stub only alias, tag and tag-check results are dispatched here, unlike JPush,
        // which also routes messages, notifications and registration through this class.
        JPushMessage message = JPushOperations.take(intent);
        if (message == null) {
            return;
        }
        String kind = intent.getStringExtra(JPushOperations.EXTRA_KIND);
        if (JPushOperations.KIND_ALIAS.equals(kind)) {
            onAliasOperatorResult(context, message);
        } else if (JPushOperations.KIND_CHECK_TAG.equals(kind)) {
            onCheckTagOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
