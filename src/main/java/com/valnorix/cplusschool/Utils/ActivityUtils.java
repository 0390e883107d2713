/*
 * Static helpers that read fresh from the package manager and from the connectivity, wifi and
 * activity manager services. They keep no state, so results can change between calls. Most of them
 * turn a missing package, network or match into "", 0 or false instead of throwing.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * What the screens ask about the app and the phone: version, IP address, wifi name, network,
 * and whether a screen, service or the app itself is running.
 */
public class ActivityUtils {

    /**
     * Returns null on NameNotFoundException, and the callers then fall back to "" or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Uses the application instance, for callers that have no Context at hand.
     */
    public static String getVersionName() {
        return getVersionName(BaseApplication.getInstance());
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Compares dotted versions segment by segment as numbers and treats missing segments as 0. For
     * example "1.10" against "1.9" gives 1 because 10 > 9, and "1.2" against "1.2.0" gives 0. The
     * result is always 1, -1 or 0.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = versionSegment(x, i);
            int q = versionSegment(y, i);
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static int versionSegment(String[] parts, int i) {
        // Keeps only the digits that start the trimmed segment and drops everything from the first
        // non-digit on: "3beta" gives 3, while "rc1" gives 0 because no digit leads. A digit run
        // too long for an int makes parseInt throw NumberFormatException.
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IPv4 address of the phone: the wifi one when on wifi, else the first address of a
     * network interface that is not the loopback one; "" when there is none.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            // 0 means wifi is on but has no address, so the interface scan below is tried instead.
            if (ip != 0) {
                // WifiInfo keeps the first octet in the low byte, so the bytes are read from the
                // low end. For example 0x0101A8C0 gives 192.168.1.1.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte address is IPv4, so IPv6 addresses are skipped. The first match in
                    // the system's interface order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getClientIp(Context context) {
        return getIpAddress(context);
    }

    /**
     * The name of the wifi network the phone is on, as the system gives it (in quotes), "" when
     * not on wifi.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Reports that the active network is connected, not that a server can be reached. No
        // active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * Whether the screen of this class is the one on top of the app's task.
     */
    public static boolean isRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is checked, so a screen that is still in the stack but covered gives
        // false. On newer Android versions getRunningTasks sees only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The names are compared exactly, so a fully qualified class name is needed.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a task of this package is open (the app was started and not closed).
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks the base activity of at most 100 tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo info : tasks) {
                if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 on, so older devices rely on isFinishing alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * The app's launcher icon as a bitmap.
     */
    public static Bitmap getIconBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Returns the drawable's own bitmap, not a copy.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Any other drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size. A size of
        // 0 or -1, which drawables without an intrinsic size report, becomes 1 pixel so
        // createBitmap does not throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
