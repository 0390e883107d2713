/*
 * Reads device and network details through Android system services, held in static fields that are
 * filled from the application instance when the class loads, so that instance must exist before
 * first use. Identity readings fall back to fixed values. Telephony fields return 0 when empty or
 * denied, and uniqueId joins the model and the stored ROLE_ID when no device ID is available. The
 * get-prefixed methods at the end only forward to these readings under other names.
 */
package com.valnorix.cplusschool.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Suppresses lint's permission check for the telephony and Wi-Fi calls. A denied permission at run
 * time surfaces as SecurityException, which the telephony readers catch.
 */
@SuppressLint("MissingPermission")
public class DeviceUtils {
    private static Context appContext = BaseApplication.getInstance();
    private static ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    private static WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    private static TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Uses the application context held in appContext, so it matches uniqueId for that context.
     */
    public static String appDeviceId() {
        return uniqueId(appContext);
    }

    public static String networkType() {
        // Returns WIFI, a cellular subtype name, or an empty string when there is no active
        // network or its type is neither Wi-Fi nor mobile.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkSubtypeName(info.getSubtype());
            }
        }
        return "";
    }

    public static String macAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String phoneNumber() {
        // Starts as null, so a SecurityException, like a null or empty number, ends in the
        // fallback 0.
        String number = null;
        try {
            number = telephonyManager.getLine1Number();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        if (!TextUtils.isEmpty(number)) {
            return number;
        } else {
            return "0";
        }
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static String simSerial() {
        String simSerial;
        try {
            simSerial = telephonyManager.getSimSerialNumber();
            // Empty, null and a denied read all give 0, so callers never get null here.
            if ("".equals(simSerial) || simSerial == null) {
                simSerial = "0";
            }
        } catch (SecurityException se) {
            simSerial = "0";
        }
        return simSerial;
    }

    public static String subscriberId() {
        String subscriberId;
        try {
            subscriberId = telephonyManager.getSubscriberId();
            // Same fallback rules as simSerial.
            if ("".equals(subscriberId) || subscriberId == null) {
                subscriberId = "0";
            }
        } catch (SecurityException se) {
            subscriberId = "0";
        }
        return subscriberId;
    }

    /**
     * 获得设备id
     */
    public static String deviceId(Context cxt) {
        return uniqueId(cxt);
    }

    private static String readDeviceId(Context cxt) {
        // Returns an empty string on SecurityException, otherwise whatever getDeviceId returns,
        // which uniqueId checks for null as well as empty.
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        return deviceId;
    }

    /**
     * 获取用于区分设备的唯一ID
     */
    public static String uniqueId(Context context) {
        String deviceId = readDeviceId(context);
        // A non-empty hardware ID wins. Otherwise the ID is the model and the stored ROLE_ID
        // joined by an underscore, so model X1 with ROLE_ID 42 gives X1_42, and X1_ if none is
        // stored.
        if (deviceId != null && !"".equals(deviceId)) {
            return deviceId;
        }
        if (TextUtils.isEmpty(deviceId)) {
            SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(context);
            String userInfo = sharePreferenceUtils.getString("ROLE_ID", "");
            deviceId = deviceModel() + "_" + userInfo;
        }
        return deviceId;
    }

    private static String networkSubtypeName(int networkType) {
        // Maps the mobile subtype constant to a readable name; any subtype not listed yields
        // UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            default:
                return "UNKNOWN";
        }
    }

    // the names the callers use for the readings above
    public static String getDeviceId() {
        return appDeviceId();
    }

    /**
     * Both Context overloads, getDeviceId and getUid, go through uniqueId, and the no-argument
     * ones use the application context, so all four give the same ID for that context.
     */
    public static String getDeviceId(Context cxt) {
        return deviceId(cxt);
    }

    public static String getUuid() {
        return appDeviceId();
    }

    public static String getUid(Context context) {
        return uniqueId(context);
    }

    public static String getDeviceMode() {
        return deviceModel();
    }

    public static String getDeviceModel() {
        return deviceModel();
    }

    public static String getMacAddress() {
        return macAddress();
    }

    public static String getPhoneNumber() {
        return phoneNumber();
    }

    /**
     * Three names share simSerial and three share subscriberId, and each returns 0 rather than
     * null.
     */
    public static String getSimNum() {
        return simSerial();
    }

    public static String getSimNumber() {
        return simSerial();
    }

    public static String getSimSerialNumber() {
        return simSerial();
    }

    public static String getSubscriberId() {
        return subscriberId();
    }

    public static String getSubscriberNum() {
        return subscriberId();
    }

    public static String getSubscriberNumber() {
        return subscriberId();
    }

}
