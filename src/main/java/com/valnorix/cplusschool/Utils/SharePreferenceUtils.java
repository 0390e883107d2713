/*
 * Wraps one private preferences file. Every write uses a fresh editor and commit, so values are on
 * disk by the time put, remove or clear returns. Each getter returns the given default when the
 * key is missing.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login state (the "UserInfo" preferences file): values are
 * written at once and read back with a default.
 */
public class SharePreferenceUtils {
    static final String FILE_NAME = "UserInfo";
    private final SharedPreferences preferences;

    public SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, int, long, boolean or float as its own type, anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A value must be read back with the getter for the type it was stored as; an Integer read
        // with getString throws ClassCastException. A Double falls through to the text branch, so
        // 1.5 is stored as "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as a null String, which the editor treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
