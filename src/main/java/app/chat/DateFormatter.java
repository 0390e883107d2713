/*
 * Converts between server time values and display text with SimpleDateFormat, working in the
 * device's default time zone. Parsing goes through parseDate, which yields null on empty or
 * unreadable text. Formatting goes through formatDate(Date, String), which yields an empty string
 * for a null date. The convert methods chain the two and hand back the input unchanged when it
 * can't be read. Each call builds its own SimpleDateFormat, so no formatter is shared; the lower
 * half mostly renames these methods, while the string-based format family reads its text through
 * DateUtils.toDate instead.
 */
package app.chat;

import android.text.TextUtils;

import com.valnorix.cplusschool.Utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter
{
    public static String formatTimestamp(String timestamp)
    {
        if (TextUtils.isEmpty(timestamp) || "0".equals(timestamp) || "null".equals(timestamp))
        {
            return "";
        }
        // The text holds whole seconds since the epoch and is scaled to milliseconds below, so
        // "1700" becomes 1,700,000 ms. Text that is not a whole number makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        long millis = Long.parseLong(timestamp);
        Date date = new Date(millis * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static Date parseDate(String dateString)
    {
        return parseDate(dateString, null);
    }

    public static String convertMicrosTime(String input, String outputPattern)
    {
        if (TextUtils.isEmpty(input))
        {
            return "";
        }
        // +08 contains no pattern letters, so it must appear literally at the end of the input,
        // and the time is read in the default zone rather than shifted by it. Unreadable input
        // comes back unchanged.
        Date date = parseDate(input, "yyyy-MM-dd HH:mm:ss.SSSSSS+08");
        if (date == null)
        {
            return input;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return formatCalendar(calendar, outputPattern);
    }

    public static String convertTime(String input, String outputPattern)
    {
        if (TextUtils.isEmpty(input))
        {
            return "";
        }
        // Works like convertMicrosTime, but the input has no fraction of a second.
        Date date = parseDate(input, "yyyy-MM-dd HH:mm:ss+08");
        if (date == null)
        {
            return input;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return formatCalendar(calendar, outputPattern);
    }

    public static String convertIsoMicros(String input, String outputPattern)
    {
        if (TextUtils.isEmpty(input))
        {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        try
        {
            // parseDate returns null on failure, and setTime(null) then throws. The catch turns
            // that into returning the input unchanged.
            Date date = parseDate(input, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS+08");
            calendar.setTime(date);
        }
        catch (Exception ex)
        {
            return input;
        }
        return formatCalendar(calendar, outputPattern);
    }

    public static String convertIsoTime(String input, String outputPattern)
    {
        if (TextUtils.isEmpty(input))
        {
            return "";
        }
        // Text without the T separator is returned as it is, with no attempt to parse it.
        if (!input.contains("T"))
        {
            return input;
        }
        Calendar calendar = Calendar.getInstance();
        // parse(String) does not have to consume the whole text, so anything after the seconds
        // field, such as a fraction or a zone, is ignored.
        Date date = parseDate(input, "yyyy-MM-dd'T'HH:mm:ss");
        if (date == null)
        {
            return input;
        }
        calendar.setTime(date);
        return formatCalendar(calendar, outputPattern);
    }

    public static Date parseDate(String dateString, String pattern)
    {
        // Null or empty text gives null without parsing, and a null or empty pattern falls back to
        // yyyy-MM-dd HH:mm:ss. A parse failure is logged and also gives null, so callers can't
        // tell the two cases apart.
        if (dateString == null || dateString.length() == 0)
        {
            return null;
        }
        if (pattern == null || pattern.length() == 0)
        {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        Date result = null;
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            result = format.parse(dateString);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public static String formatCalendar(Calendar calendar, String pattern)
    {
        // A null calendar gives an empty string. Otherwise the calendar's instant is formatted in
        // the default zone, not in the calendar's own zone.
        if (calendar == null)
        {
            return "";
        }
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatDate(Date date, String pattern)
    {
        if (date == null)
        {
            return "";
        }
        // A blank pattern falls back to the same default that parseDate uses.
        if (pattern == null || pattern.length() == 0)
        {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public static String currentDate()
    {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(now);
    }

    public static String formatMillisTime(long millis)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        // DateFormat.format(Object) accepts a Number as milliseconds since the epoch, which is why
        // the value is boxed.
        return format.format(Long.valueOf(millis));
    }

    public static String currentTimestamp()
    {
        // Gives whole seconds since the epoch; integer division drops the milliseconds, so
        // 1,234,567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String formatDay(long millis)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(Long.valueOf(millis));
    }

    public static long parseToMillis(String dateString, String pattern)
    {
        // Returns 0 on any failure, including null text or a null pattern, so a result of 0 cannot
        // be told apart from the epoch itself.
        long result = 0L;
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            result = format.parse(dateString).getTime();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    public static long currentMillis()
    {
        return System.currentTimeMillis();
    }

    // the names the screens call these by

    public static String format(Calendar calendar, String pattern)
    {
        // These overloads only forward to the methods above under other names.
        return formatCalendar(calendar, pattern);
    }

    public static String format(Date date, String pattern)
    {
        return formatDate(date, pattern);
    }

    /**
     * A server time (whole seconds since the epoch, or date text) in this pattern; empty, "0"
     * and "null" give an empty string.
     */
    public static String format(String timestamp, String pattern)
    {
        // Unlike formatDate(String, String), this filters out "0" before DateUtils.toDate sees it.
        if (TextUtils.isEmpty(timestamp) || "0".equals(timestamp) || "null".equals(timestamp))
        {
            return "";
        }
        return formatDate(timestamp, pattern);
    }

    /**
     * A server time (see DateUtils.toDate) in this pattern; empty and "null" give an empty string,
     * text that can't be read comes back as it is.
     */
    public static String formatDate(String time, String pattern)
    {
        if (TextUtils.isEmpty(time) || "null".equals(time))
        {
            return "";
        }
        // Reading the text is left to DateUtils.toDate. A null result means the text could not be
        // read, and the original text is returned.
        Date date = DateUtils.toDate(time);
        return date == null ? time : formatDate(date, pattern);
    }

    public static String formatDateTime(String time, String pattern)
    {
        return formatDate(time, pattern);
    }

    /** A server time as "yyyy-MM-dd HH:mm". */
    public static String toDisplayTime(String time)
    {
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }

    /** Seconds (or milliseconds) since the epoch as "yyyy-MM-dd HH:mm". */
    public static String format(long time)
    {
        // The number is turned back into text, so DateUtils.toDate decides how to read it.
        return formatDate(String.valueOf(time), "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis)
    {
        // Unlike format(long), this takes the value as milliseconds directly, without going
        // through DateUtils.
        return formatDate(new Date(millis), "yyyy-MM-dd HH:mm:ss");
    }

    /** Makes the formats follow the phone's time zone again after it was changed. */
    public static void refreshTimeZone()
    {
        // setDefault(null) drops the cached zone, so the next default lookup reads the system
        // setting again. Every method here builds a new formatter, so calls made after this one
        // pick up the new zone.
        java.util.TimeZone.setDefault(null);
    }

    public static String formatTime(String timestamp, String pattern)
    {
        // Forwards to format(String, String), so "0" is treated as empty.
        return format(timestamp, pattern);
    }

    /**
     * The current time to the millisecond, as formatMillisTime writes it.
     */
    public static String format()
    {
        return formatMillisTime(System.currentTimeMillis());
    }

    public static long getCurrentTime()
    {
        // getCurrentTime, currentTime and now all return the same millisecond clock.
        return currentMillis();
    }

    public static long currentTime()
    {
        return currentMillis();
    }

    public static long now()
    {
        return currentMillis();
    }

    public static String today()
    {
        return currentDate();
    }

    public static String getTimestamp()
    {
        return currentTimestamp();
    }

    public static long toMillis(String dateString, String pattern)
    {
        // Returns 0 when parsing fails, as parseToMillis does.
        return parseToMillis(dateString, pattern);
    }
}
