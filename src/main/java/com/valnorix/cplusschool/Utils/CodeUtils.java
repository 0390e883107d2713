/*
 * Makes time-based six-digit codes from a Base32 secret. Every public entry either reads the clock
 * or takes a time, then goes through codeForTime. That method runs computeOtp, which decodes the
 * key, counts time steps, applies HMAC-SHA1 and truncates, and then padNumber. The digits field
 * sets both the modulus in computeOtp and the zero string built in the static block, so the two
 * agree.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CodeUtils {
    private static int digits = 6;
    private static final String padding;

    public static String generateCode(String secretKey, int keyPeriod) throws GeneralSecurityException {
        LogUtils.logError("generate---", System.currentTimeMillis() + "");
        return codeForTime(secretKey, System.currentTimeMillis(), keyPeriod);
    }

    public static String codeForTime(String secretKey, long time, int keyPeriod) throws GeneralSecurityException {
        return padNumber(computeOtp(secretKey, time, keyPeriod), digits);
    }

    // HMAC-SHA1 one-time code for the time step containing the given time
    public static long computeOtp(String secretKey, long time, int keyPeriod) throws GeneralSecurityException {
        byte[] secretBytes = CodeUtils.decodeBase32(secretKey);
        byte[] timeText = new byte[8];
        // Step counter is whole seconds divided by the period. For example, 95000 ms with period
        // 30 gives 95 / 30 = 3, and a period of 0 throws ArithmeticException here.
        long timeCode = (time / 1000L) / (long) keyPeriod;

        // Writes the counter big-endian into the last bytes and stops once it reaches 0, so a
        // counter of 3 becomes seven zero bytes then 3.
        for (int i = 7; timeCode > 0; timeCode >>= 8) {
            timeText[i] = (byte) ((int) (timeCode & 255L));
            --i;
        }

        SecretKeySpec signKey = new SecretKeySpec(secretBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] signBytes = mac.doFinal(timeText);
        long result = 0L;
        // The low four bits of the last byte give an offset of 0 to 15. The four bytes from that
        // offset, at most index 18 of the 20-byte SHA-1 output, are joined big-endian.
        int offset = signBytes[signBytes.length - 1] & 15;

        for (int i = offset; i < offset + 4; ++i) {
            result <<= 8;
            result |= (long) (signBytes[i] & 255);
        }

        // Clearing the sign bit leaves 31 bits, and the remainder by 10^6 keeps the last six
        // digits, which may be fewer than six.
        result &= 2147483647L;
        result %= (long) Math.pow(10.0D, (double) digits);
        return result;
    }

    static String padNumber(long value, int length) {
        String temp = Long.toString(value);
        // Values at least length wide come back unchanged. Shorter ones take their zeros from
        // padding, so 4213 with length 6 gets offset 2 and becomes 004213.
        if (temp.length() >= length) {
            return temp;
        } else {
            StringBuilder result = new StringBuilder(length);
            int offset = length - temp.length();
            result.append(padding, 0, offset);
            result.append(temp);
            return result.toString();
        }
    }

    static byte[] decodeBase32(String str) {
        int buffer = 0;
        int next = 0;
        int bitsLeft = 0;
        byte[] result = new byte[(str.length() * 5 + 7) / 8];
        int maxLength = str.length();


        for (int i = 0; i < maxLength; ++i) {
            int ch = str.charAt(i);
            if (ch >= 97 && ch <= 122) {
                ch -= 97;
            } else if (ch >= 65 && ch <= 90) {
                ch -= 65;
            } else if (ch >= 50 && ch <= 55) {
                ch -= 50;
                ch += 26;
            } else {
                if (ch == 61) {
                    // '=' ends the input; leftover bits are dropped
                    bitsLeft = 0;
                    break;
                }

                throw new IllegalArgumentException("Invalid base-32 character: " + (char) ch);
            }

            // Outputs are masked with 255, so bits pushed out of the int do no harm. For input ME,
            // the values 12 and 4 give buffer 388 after 10 bits, and 388 >> 2 emits 97.
            buffer <<= 5;
            buffer |= ch & 31;
            bitsLeft += 5;
            if (bitsLeft >= 8) {
                result[next++] = (byte) (buffer >> bitsLeft - 8 & 255);
                bitsLeft -= 8;
            }
        }

        // Leftover bits go to the top of one extra byte with zeros below. For ME, 388 << 6 & 255
        // gives 0, so the result is 97, 0.
        if (bitsLeft != 0) {
            result[next] = (byte) (buffer << 8 - bitsLeft & 255);
            ++next;
        }

        if (next != result.length) {
            result = Arrays.copyOf(result, next);
        }

        return result;
    }

    static {
        char[] zeros = new char[digits];

        for (int i = 0; i < zeros.length; ++i) {
            zeros[i] = '0';
        }
        padding = new String(zeros);
    }

    /**
     * 获取当前的验证码秒设置为60秒的
     */
    public static String defaultCode() {
        String defaultKey = "REPLACEWITHSECRETKEY";
        try {
            return currentCode(defaultKey);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String currentCode(String secretKey) throws GeneralSecurityException {
        LogUtils.logError("generate---", System.currentTimeMillis() + "");
        return codeForTime(secretKey, System.currentTimeMillis(), 60);
    }

    /**
     * 获取验证码
     */
    public static String codeForPeriod(String period) {
        int codePeriod;
        // Empty or non-numeric input falls back to a 60-second period.
        if (!TextUtils.isEmpty(period) && StringUtil.isNumeric(period)) {
            codePeriod = Integer.parseInt(period);
        } else {
            codePeriod = 60;
        }
        String defaultKey = "REPLACEWITHSECRETKEY";
        try {
            return generateCode(defaultKey, codePeriod);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}
