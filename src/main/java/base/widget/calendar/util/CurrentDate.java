/*
 * Reads today's date from a Calendar in the device's default time zone.
 */
package base.widget.calendar.util;

import java.util.Calendar;

/**
 * Today's date as {year, month (1-12), day}, for the calendar dialogs' selectable ranges.
 */
public class CurrentDate {

    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so March comes back as 2 and is stored as 3.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int[] today() {
        return getCurrentDate();
    }
}
