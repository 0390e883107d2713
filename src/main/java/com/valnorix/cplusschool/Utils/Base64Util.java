/*
 * Wraps the platform Base64 codec: encode writes one unbroken line, while decode uses the default
 * flags and also accepts text with line breaks.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Base64;

/**
 * Base64 编解码 (不换行).
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
