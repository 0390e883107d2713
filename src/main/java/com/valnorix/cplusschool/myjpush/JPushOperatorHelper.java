package com.valnorix.cplusschool.myjpush;

import android.content.Context;

import com.valnorix.cplusschool.Utils.LogUtils;

import cn.jpush.android.api.JPushMessage;

/** Receives the results of JPush alias and tag operations and records whether each succeeded. */
public class JPushOperatorHelper {
    private static final String TAG = "JPushOperator";
    private static JPushOperatorHelper instance;
    private JPushMessage lastResult;

    public static synchronized JPushOperatorHelper getInstance() {
        if (instance == null) {
            instance = new JPushOperatorHelper();
        }
        return instance;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        lastResult = message;
        log("alias " + message.getAlias(), message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        lastResult = message;
        log("check tag " + message.getCheckTag() + " bound=" + message.getTagCheckStateResult(), message);
    }

    public void handleTagResult(Context context, JPushMessage message) {
        lastResult = message;
        log("tags " + message.getTags(), message);
    }

    /** The result of the last alias/tag operation. */
    public JPushMessage getLastResult() {
        return lastResult;
    }

    private void log(String what, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            LogUtils.logDebug(TAG, what + " ok (sequence " + message.getSequence() + ")");
        } else {
            LogUtils.logError(TAG, what + " failed, error " + message.getErrorCode());
        }
    }
}
