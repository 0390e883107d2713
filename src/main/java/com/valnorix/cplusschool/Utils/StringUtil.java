/*
 * Static checks and formatters with no state. Most public methods beyond the core ones are aliases
 * that forward to isPhoneNumber, substringBetween, indexToLetter or formatDouble. The patterns are
 * compiled once and shared.
 */
package com.valnorix.cplusschool.Utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Text checks (empty, numbers, phone numbers, e-mail), the text between two markers, option
 * letters and short number formats.
 */
public class StringUtil {
    /**
     * Exactly 11 digits with a leading 1, checked after trimming: " 12345678901 " passes and
     * "+8612345678901" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    // a letter, a digit or a Chinese character
    private static final Pattern MEANINGFUL = Pattern.compile("[\\p{L}\\p{N}\\u4e00-\\u9fa5]");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Accepts only one or more digits, so "", "-1" and "1.5" are all false.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isValidPhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isMobilePhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isMobileNumber(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** Text with no letter, digit or Chinese character in it (only signs and spaces). */
    public static boolean isInvalidContent(String s) {
        // find searches anywhere in the text, so one letter is enough: "ok!" is valid and "?! " is
        // not. Null counts as invalid.
        return s == null || !MEANINGFUL.matcher(s).find();
    }

    /**
     * The text between the first start marker and the end marker after it; "" when either is
     * missing.
     */
    public static String substringBetween(String s, String start, String end) {
        if (s == null) {
            return "";
        }
        int i = s.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        // The end marker is searched for only after the start marker: "a[b]c[d]" with "[" and "]"
        // gives "b".
        int j = s.indexOf(end, i);
        return j < 0 ? "" : s.substring(i, j);
    }

    public static String extractSection(String s, String start, String end) {
        return substringBetween(s, start, end);
    }

    public static String extractValue(String s, String start, String end) {
        return substringBetween(s, start, end);
    }

    public static String substringBetweenMarkers(String s, String start, String end) {
        return substringBetween(s, start, end);
    }

    /** 1 -> "A", 2 -> "B" ... (option letters). */
    public static String indexToLetter(int index) {
        // Offsets from 'A', so 1 gives "A", 3 gives "C" and 26 gives "Z".
        return String.valueOf((char) ('A' + index - 1));
    }

    public static String toLetter(int index) {
        return indexToLetter(index);
    }

    /** The texts joined with "&" between them. */
    public static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            // Each element is appended as its text, so {"a","b"} gives "a&b" and an empty array
            // gives "".
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** At most two decimals, none when whole: 0.5 -> "0.5", 2.0 -> "2". */
    public static String formatDouble(double value) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12"; the decimal separator follows the
        // default locale.
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatDecimal(double value) {
        return formatDouble(value);
    }

    public static String formatNumber(double value) {
        return formatDouble(value);
    }
}
