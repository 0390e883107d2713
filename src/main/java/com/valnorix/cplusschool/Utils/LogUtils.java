/*
 * Writes messages to logcat at each level and cuts long ones into pieces of at most maxLength
 * characters. isLoggingEnabled always returns false, so every method returns before anything is
 * logged.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    /**
     * The most characters passed to a single Log call.
     */
    private static int maxLength = 3072;

    /**
     * Info level with the fixed tag info.
     */
    public static void printInfo(String msg) {
        if (!isLoggingEnabled()) {
            return;
        }
        // Logs the first maxLength characters, removes that text from msg with replace, and loops
        // while more than maxLength characters remain; what is left is logged last. For a
        // 7000-character message with no repeated text this gives pieces of 3072, 3072 and 856
        // characters.
        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.i("info", temp);
            }
            Log.i("info", msg);
        } else {
            Log.i("info", msg);
        }
    }

    /**
     * 错误日志
     * @param TAG TAG
     * @param msg msg
     */
    public static void logError(String TAG, String msg) {

        // Same splitting as printInfo, at error level with the caller's tag.
        if (!isLoggingEnabled()) {
            return;
        }
        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.e(TAG, temp);
            }
            Log.e(TAG, msg);
        } else {
            Log.e(TAG, msg);
        }
    }

    /**
     * 一般信息
     * @param TAG TAG
     * @param msg msg
     */
    public static void logInfo(String TAG, String msg) {

        if (!isLoggingEnabled()) {
            return;
        }
        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.i(TAG, temp);
            }
            Log.i(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    /**
     * Same splitting as printInfo, at verbose level.
     */
    public static void logVerbose(String TAG, String msg) {

        if (!isLoggingEnabled()) {
            return;
        }
        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.v(TAG, temp);
            }
            Log.v(TAG, msg);
        } else {
            Log.v(TAG, msg);
        }
    }

    /**
     * Same splitting as printInfo, at warning level.
     */
    public static void logWarn(String TAG, String msg) {

        if (!isLoggingEnabled()) {
            return;
        }
        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.w(TAG, temp);
            }
            Log.w(TAG, msg);
        } else {
            Log.w(TAG, msg);
        }
    }

    /**
     * Same splitting as printInfo, at debug level.
     */
    public static void logDebug(String TAG, String msg) {

        if (!isLoggingEnabled()) {
            return;
        }

        if (msg.length() > maxLength) {
            while (msg.length() > maxLength) {
                String temp = msg.substring(0, maxLength);
                msg = msg.replace(temp, "");
                Log.d(TAG, temp);
            }
            Log.d(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    /**
     * 获取当前debug状态
     *
     * @return boolean
     */
    public static boolean isLoggingEnabled() {
        // Hard-wired to false, so every method above returns before calling Log.
        return false;
    }
}
