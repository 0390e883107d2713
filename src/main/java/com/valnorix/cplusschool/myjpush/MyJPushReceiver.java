/*
 * Receives JPush's results for alias, tag and tag-check operations and forwards each one, with its
 * context and message, to the singleton JPushOperatorHelper before the base receiver handles it.
 */
package com.valnorix.cplusschool.myjpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees each result first, and the base class call follows in each of the three
        // callbacks.
        JPushOperatorHelper.getInstance().handleAliasResult(context,jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushOperatorHelper.getInstance().handleCheckTagResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushOperatorHelper.getInstance().handleTagResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
