/*
 * encrypt and decrypt are the two directions of one URL-safe Base64 codec with fixed flags, and
 * encode and encryptPassword are further names for encrypt. Null becomes "" in both directions.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The password as the app keeps it (preferences "pwd", "loginPwd", "password") and as it hands it
 * on to the portal, web-auth and repair logins: UTF-8 bytes in URL-safe Base64 without padding or
 * line breaks, so it can stand in a URL query as it is. The same text always gives the same value
 * (the home screen compares it with the server's values), and decrypt gives the text back (the
 * login screen fills the password field with it). A receiver decodes it with a URL-safe Base64
 * decoder.
 */
public class EncryptUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Decoding with these same flags is what lets decrypt reverse encrypt; URL_SAFE writes '-' and
     * '_' in place of '+' and '/'.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF8), FLAGS);
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    public static String encryptPassword(String text) {
        return encrypt(text);
    }

    /** The text encrypt was given; "" when the value is not one encrypt made. */
    public static String decrypt(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new String(Base64.decode(value, FLAGS), UTF8);
        } catch (IllegalArgumentException e) {
            // Text that isn't valid Base64 for these flags throws IllegalArgumentException and is
            // turned into "".
            return "";
        }
    }
}
