/*
 * Logs an error result under the tag 报错参数, together with the device uid and whether the token and
 * web_token preferences are set, so the token values never reach the log.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;

/**
 * 报错工具类
 */

public final class ErrorLogger {
    /**
     *报错调用
     */
    public static void logError(Context context,String result) {
        SharePreferenceUtils share = new SharePreferenceUtils(context);
        String msg = "uid:" + DeviceUtils.getUid(BaseApplication.getInstance()) + "\n"
                + "token:" + mask(share.getString("token", "")) + "\n"
                + "web_token:" + mask(share.getString("web_token", "")) + "\n" + result;
        LogUtils.logError("报错参数", msg);
    }

    // 令牌不写入日志，只标明是否存在
    private static String mask(String value) {
        // Null and empty values pass through, so the log line shows null, blank or ***.
        return value == null || value.isEmpty() ? value : "***";
    }
}
