/*
 * Reads and writes single values in the private UserInfo preferences file. Every call looks the
 * file up again through the context, and every write is its own committed edit. The remaining
 * methods are other names for the same string and boolean operations.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's stored settings, the same "UserInfo" preferences file that
 * SharePreferenceUtils reads and writes.
 */
public class PrefsHelper {
    private static final String FILE_NAME = "UserInfo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "" here and as 0 in getInt, so an absent value looks like a
        // stored empty string or zero.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before returning, so the value is stored
        // once this call returns.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean getFlag(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String read(Context context, String key) {
        return getString(context, key);
    }

    public static void setValue(Context context, String key, String value) {
        putString(context, key, value);
    }
}
