/*
 * Puts many alias methods over a few real workers. Date formatting and parsing go to
 * DateFormatter, number formatting goes to DateUtils.formatTimestamp, and text input is first
 * sorted into numbers or date text. The sum and weekday methods parse with the pattern, work on a
 * Calendar in the default time zone and format back. They return "" instead of throwing when the
 * text does not fit.
 */
package app.common.util;

import android.text.TextUtils;

import app.chat.DateFormatter;

import com.valnorix.cplusschool.Utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates to text and back in a given pattern, date sums, weekdays and minute differences. The
 * screens call the same work by several names; each group below does one thing. Times as
 * numbers may come in seconds (as the server sends them) or milliseconds: a number below
 * 100000000000 is read as seconds.
 */
public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday (1) is at 0 and Saturday (7) at 6.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    // ---- Date -> text

    public static String formatDate(Date date, String pattern) {
        return DateFormatter.formatDate(date, pattern);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    // ---- number -> text

    public static String formatDate(long time, String pattern) {
        return DateUtils.formatTimestamp(time, pattern);
    }

    public static String format(long time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /**
     * A time as text: digits are a time number (see the class note), other text a date that is
     * written again in the pattern; text that is neither comes back as it is.
     */
    public static String formatDate(String time, String pattern) {
        // Empty text and the literal text null both give "".
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return "";
        }
        // Only plain digits count as a number, so a sign or a decimal point sends the text to date
        // parsing. A digit string longer than a long can hold makes parseLong throw.
        if (TextUtils.isDigitsOnly(time)) {
            return formatDate(Long.parseLong(time), pattern);
        }
        // The caller's pattern comes first, then the yyyy-MM-dd HH:mm:ss fallback, so a full
        // timestamp text can be rewritten in a shorter pattern.
        Date date = parseDate(time, pattern);
        if (date == null) {
            date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
        }
        return date == null ? time : formatDate(date, pattern);
    }

    public static String format(String time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatTime(String time, String pattern) {
        return formatDate(time, pattern);
    }

    // ---- now -> text

    public static String format(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String getCurrentDate(String pattern) {
        return format(pattern);
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    // ---- text -> Date (null when the text does not fit the pattern)

    public static Date parseDate(String text, String pattern) {
        return DateFormatter.parseDate(text, pattern);
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    // ---- sums: a Calendar field (Calendar.DAY_OF_MONTH, Calendar.YEAR...) and an amount

    public static String formatDateWithOffset(Date date, String pattern, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into larger fields. One day added to a month's last day lands in
        // the next month, and one month added to the 31st ends on the last day of a shorter month.
        calendar.add(field, amount);
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatOffset(Date date, String pattern, int field, int amount) {
        return formatDateWithOffset(date, pattern, field, amount);
    }

    /**
     * The date text moved by the amount, in the same pattern; "" when the text does not fit it.
     */
    public static String addToDate(String text, String pattern, int field, int amount) {
        // Parsing and formatting use the same pattern, so fields the pattern lacks, such as hours
        // under a date-only pattern, are not kept.
        Date date = parseDate(text, pattern);
        return date == null ? "" : formatDateWithOffset(date, pattern, field, amount);
    }

    public static String addDate(String text, String pattern, int field, int amount) {
        return addToDate(text, pattern, field, amount);
    }

    // ---- weekday of a date text: 星期日 .. 星期六, "" when the text does not fit the pattern

    public static String weekday(String text, String pattern) {
        Date date = parseDate(text, pattern);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeek(String text, String pattern) {
        return weekday(text, pattern);
    }

    public static String getWeekDay(String text, String pattern) {
        return weekday(text, pattern);
    }

    public static String getWeekOfDate(String text, String pattern) {
        return weekday(text, pattern);
    }

    /**
     * Minutes from the second time to the first (both in milliseconds).
     */
    public static double minutesBetween(long later, long earlier) {
        // For example, times 90000 ms apart give 1.5; an earlier value after a later one gives a
        // negative result.
        return (later - earlier) / 60000.0;
    }
}
