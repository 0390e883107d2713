/*
 * Parsing and formatting both forward to DateUtils, using the pattern the caller gives or the
 * fixed display pattern.
 */
package com.valnorix.cplusschool.Utils;

import java.util.Date;

/**
 * Dates of the library loans and the lottery events: read in a pattern, the days between two
 * dates, a server time shown as "yyyy-MM-dd HH:mm".
 */
public class TimeUtils {

    public static Date parseDate(String time, String pattern) {
        return DateUtils.parseDate(time, pattern);
    }

    /** Days from the first date to the second (negative when the second is earlier). */
    public static double daysBetween(Date from, Date to) {
        // Divides the millisecond difference by 86,400,000 and keeps the fraction, so dates 36
        // hours apart give 1.5.
        return (to.getTime() - from.getTime()) / (24.0 * 60 * 60 * 1000);
    }

    public static String formatTime(String time) {
        return DateUtils.formatDateTimeString(time, "yyyy-MM-dd HH:mm");
    }
}
