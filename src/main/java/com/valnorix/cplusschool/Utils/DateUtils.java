/*
 * Most text-to-date paths go through toDateLenient, which tries epoch digits first and then each
 * pattern in TEXT_PATTERNS in order. Formatting, and parsing with an explicit pattern, are handed
 * to DateFormatter. Day counts compare local noons, and durations are split by integer division.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import app.chat.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server sends them (date text such as "2024-03-05 09:30:00", "2024-03-05T09:30:00",
 * "2024.03.05", or epoch seconds/milliseconds as digits) turned into shown text, dates and epoch
 * values, plus day counts and durations.
 */
public class DateUtils {
    /**
     * Order matters: a pattern that reads only the start of the text can still be accepted (see
     * toDateLenient), so "yyyy-MM-dd" placed first would drop the time from "2024-03-05 09:30:00".
     */
    private static final String[] TEXT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    /**
     * A time from the server: 10 digits are epoch seconds, 13 digits epoch milliseconds, anything
     * else date text in one of the usual forms (a fraction of seconds or a zone after the seconds
     * is ignored); null when it is none of these.
     */
    static Date toDateLenient(String time) {
        // The text "null" counts as no time, the same as empty.
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return null;
        }
        String t = time.trim();
        // Thirteen digits are taken as milliseconds and 9 to 11 digits as seconds, so "1000000000"
        // becomes 1,000,000,000,000 ms; digit strings of other lengths fall through to the
        // patterns.
        if (t.matches("\\d{13}")) {
            return new Date(Long.parseLong(t));
        }
        if (t.matches("\\d{9,11}")) {
            return new Date(Long.parseLong(t) * 1000);
        }
        for (String pattern : TEXT_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them into the next year.
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = format.parse(t, position);
            // A parse that stops early is still accepted when the next character is not a digit.
            // So "2024-03-05 09:30:00.123", or the same text with a zone appended, reads as
            // 09:30:00 local time, and the rest is ignored.
            if (date != null && (position.getIndex() == t.length() || !Character.isDigit(t.charAt(position.getIndex())))) {
                return date;
            }
        }
        return null;
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return DateFormatter.formatDate(date, pattern);
    }

    /** A server time shown in the pattern; the text as it came when it can't be read. */
    public static String formatDateTimeString(String time, String pattern) {
        Date date = toDateLenient(time);
        // Unreadable text comes back unchanged, and null becomes "".
        return date == null ? (time == null ? "" : time) : formatDateWithPattern(date, pattern);
    }

    public static String formatTimeString(String time, String pattern) {
        return formatDateTimeString(time, pattern);
    }

    /** Epoch seconds (or milliseconds, when 13 digits long) shown in the pattern. */
    public static String formatTimestamp(long time, String pattern) {
        // Values below 100,000,000,000 (up to 11 digits) count as seconds: 1000000000 is
        // multiplied to 1,000,000,000,000 ms, while a 13-digit value is used as it is.
        long millis = time < 100000000000L ? time * 1000 : time;
        return formatDateWithPattern(new Date(millis), pattern);
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return formatDateWithPattern(new Date(millis), "yyyy-MM-dd HH:mm");
    }

    /** Server time as "yyyy年MM月dd日 HH:mm". */
    public static String formatChineseDateTime(String time) {
        return formatDateTimeString(time, "yyyy年MM月dd日 HH:mm");
    }

    public static Date parseDate(String time, String pattern) {
        return DateFormatter.parseDate(time, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or another server form) as a date; null when unreadable. */
    public static Date toDate(String time) {
        return toDateLenient(time);
    }

    /** The time in the pattern as epoch seconds (text); "0" when it can't be read. */
    public static String parseToEpochSeconds(String time, String pattern) {
        Date date = parseDate(time, pattern);
        // Integer division drops the milliseconds, so 1,000,000,000,999 ms gives "1000000000".
        return date == null ? "0" : String.valueOf(date.getTime() / 1000);
    }

    public static long parseToEpochMillis(String time, String pattern) {
        return DateFormatter.parseToMillis(time, pattern);
    }

    public static long toEpochSeconds(Date date) {
        return date.getTime() / 1000;
    }

    /** Epoch milliseconds as whole epoch seconds. */
    public static int toIntSeconds(long millis) {
        // The int cast wraps to a negative number once the seconds pass Integer.MAX_VALUE
        // (2,147,483,647).
        return (int) (millis / 1000);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * The first day of the two-day window that ends dayOffset days from the date (the step list
     * pages back two days at a time).
     */
    public static Date addDaysOffset(Date date, int dayOffset) {
        // dayOffset 0 gives the day before the date and dayOffset -2 three days before, so
        // successive windows step back two days each.
        return addDays(date, dayOffset - 1);
    }

    /**
     * How many days before today the time's day is: 0 today, 1 yesterday, negative for a day to
     * come; Integer.MAX_VALUE when the time can't be read.
     */
    public static int daysFromToday(String time) {
        Date date = toDateLenient(time);
        if (date == null) {
            return Integer.MAX_VALUE;
        }
        // Both days are set to local noon so that only the calendar day counts: 09:00 today
        // against 23:00 yesterday is 24 hours, hence 1; a future day gives a negative count.
        return (int) ((startOfDay(new Date()) - startOfDay(date)) / (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A month of service from the "yyyy.MM.dd" date: "yyyy.MM.dd-yyyy.MM.dd". */
    public static String formatMonthRange(String start) {
        Date date = parseDate(start, "yyyy.MM.dd");
        if (date == null) {
            // Text that DateFormatter can't read in this pattern comes back unchanged, with no
            // range added.
            return start;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps a day the next month lacks, so a start on the 31st before a shorter
        // month ends on that month's last day.
        calendar.add(Calendar.MONTH, 1);
        return start + "-" + formatDateWithPattern(calendar.getTime(), "yyyy.MM.dd");
    }

    /** A span of milliseconds as days, hours and minutes, e.g. "1天2小时5分钟". */
    public static String formatDuration(long millis) {
        // Integer division drops leftover seconds: 93,900,000 ms is 1565 minutes, split into 1
        // day, 2 hours and 5 minutes.
        long minutes = millis / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are left out when zero unless nothing else was written, so 0 ms gives "0分钟" and
        // 60 minutes gives "1小时".
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    public static String formatElapsedTime(long millis) {
        return formatDuration(millis);
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
