/*
 * Process-wide state held in public static fields with no methods. Any class reads and writes
 * these fields directly, with no instance and no locking.
 */
package com.valnorix.cplusschool.appwidget.capture;

import app.analytics.RepeatingTimer;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;

import java.util.HashMap;
import java.util.Map;

public class AppState {
    public static boolean loggedIn;
    public static boolean recording;
    public static boolean audioReady = false;
    public static boolean cameraReady = false;
    public static int errorCode;
    public static int pageSize = 12;
    /**
     * 5 * 1000 gives 5000 milliseconds, five seconds.
     */
    public static int timeoutMillis = 5 * 1000;
    public static RepeatingTimer networkClient;
    public static String accessToken;
    public static Map<String, Object> sessionData = new HashMap<>();
    public static int retryCount;

    public static Map<Integer, PoliceBeen> policeRecords = new HashMap<>();
    public static boolean uploading = false;
    public static int uploadIndex;
    public static int pendingCount = 0;

    public AppState() {
    }
}
