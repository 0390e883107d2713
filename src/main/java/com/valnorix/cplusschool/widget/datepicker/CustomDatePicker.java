package com.valnorix.cplusschool.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (and, with setShowTime, a time) between a start and an end ("yyyy-MM-dd HH:mm"),
 * starting from the time shown; the choice comes back in the same form.
 */
public class CustomDatePicker {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    public interface DateSelectCallback {
        void onDateSelected(String time);
    }

    private final Context context;
    private final DateSelectCallback callback;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean showTime;
    private boolean loop;

    public CustomDatePicker(Context context, DateSelectCallback callback, String startTime, String endTime) {
        this.context = context;
        this.callback = callback;
        parse(startTime, start);
        parse(endTime, end);
    }

    private static boolean parse(String text, Calendar into) {
        try {
            into.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text));
            return true;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /** Whether the wheels wrap around (the platform pickers scroll their own way). */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void show(String currentTime) {
        final Calendar chosen = Calendar.getInstance();
        if (!parse(currentTime, chosen) || chosen.before(start) || chosen.after(end)) {
            chosen.setTime(start.getTime());
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                chosen.set(year, month, dayOfMonth);
                if (showTime) {
                    new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            chosen.set(Calendar.MINUTE, minute);
                            deliver(chosen);
                        }
                    }, chosen.get(Calendar.HOUR_OF_DAY), chosen.get(Calendar.MINUTE), true).show();
                } else {
                    deliver(chosen);
                }
            }
        }, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dateDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dateDialog.show();
    }

    private void deliver(Calendar chosen) {
        if (chosen.before(start)) {
            chosen.setTime(start.getTime());
        } else if (chosen.after(end)) {
            chosen.setTime(end.getTime());
        }
        callback.onDateSelected(new SimpleDateFormat(PATTERN, Locale.CHINA).format(chosen.getTime()));
    }
}
