/*
 * Computes a lower-case hex MD5 digest of a text joined with a salt.
 */
package com.valnorix.cplusschool.wxutils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public class Md5Util {

    /** The hex MD5 of the text followed by the salt (UTF-8). */
    public static String md5(String text, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Java string joining turns a null text or salt into the word null rather than
            // failing.
            byte[] bytes = digest.digest((text + salt).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0..255 and %02x pads to two digits, so the 16 digest bytes always
                // make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
