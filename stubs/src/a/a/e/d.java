// Stand-in for andbase's AbDateUtil under its obfuscated name a.a.e.d (andbase is not served).
package a.a.e;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** a(format) = now as text; a(date, format) = date as text; a(text, format) = text as a date (null if not). */
public class d {

    public static String a(String format) {
        return a(new Date(), format);
    }

    public static String a(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static Date a(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
