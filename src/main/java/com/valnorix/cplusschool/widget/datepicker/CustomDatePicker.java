/*
 * Wraps a bottom-anchored dialog of five number wheels and keeps the choice inside a start..end
 * range parsed once at construction. Every wheel change rebuilds a Calendar from all the wheels in
 * selected(), then setWheels clamps it to the range and writes it back, so the day wheel's upper
 * bound follows the month and out-of-range picks snap to the nearer end. show() sets the wheels
 * before opening, and the submit button formats selected() with or without the time, as set by
 * setShowTime, for the callback.
 */
package com.valnorix.cplusschool.widget.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import edu.cn.sdcetCSchool.R;

/**
 * A date (and, with setShowTime, time) picker at the bottom of the screen, limited to the range
 * given as "yyyy-MM-dd HH:mm" texts: a choice outside the range is turned back to its nearest end.
 * Confirming closes it and hands the choice to the callback in the same form ("yyyy-MM-dd" without
 * the time).
 */
public class CustomDatePicker {

    public interface DateSelectCallback {
        void onDateSelected(String time);
    }

    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    private final Dialog dialog;
    private final DateSelectCallback callback;
    /**
     * Range ends; the constructor overwrites both from the given texts, and setWheels compares
     * every pick against them.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Also decides whether selected() reads the hour and minute wheels and which pattern the
     * result is formatted with.
     */
    private boolean showTime = true;

    public CustomDatePicker(Activity activity, DateSelectCallback callback, String startTime, String endTime) {
        this.callback = callback;
        // An unparsable or null start falls back to the present moment.
        start.setTime(parse(startTime, new Date()));
        // An unparsable or null end falls back to the start, leaving a range of a single instant.
        end.setTime(parse(endTime, start.getTime()));

        dialog = new Dialog(activity, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(activity).inflate(R.layout.picker_time_view, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        yearPicker = (NumberPicker) view.findViewById(R.id.np_picker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.np_picker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.np_picker_day);
        hourPicker = (NumberPicker) view.findViewById(R.id.np_picker_hour);
        minutePicker = (NumberPicker) view.findViewById(R.id.np_picker_minute);
        // Only the year wheel is bounded by the range; the other wheels get their full spans, and
        // finer limits come from the clamping in setWheels.
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        // 31 is only the starting bound; setWheels narrows it to the month shown, e.g. 29 for
        // February 2024.
        dayPicker.setMaxValue(31);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        NumberPicker.OnValueChangeListener keepInRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Rebuilds the date from all wheels and writes it back clamped. Example: with Jan
                // 31 2023 shown, turning the month to 2 gives day min(31, 28) = 28, so the wheels
                // show Feb 28 and the day wheel ends at 28.
                setWheels(selected().getTime());
            }
        };
        yearPicker.setOnValueChangedListener(keepInRange);
        monthPicker.setOnValueChangedListener(keepInRange);
        dayPicker.setOnValueChangedListener(keepInRange);
        hourPicker.setOnValueChangedListener(keepInRange);
        minutePicker.setOnValueChangedListener(keepInRange);

        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs; with no callback the choice is
                // simply dropped.
                dialog.dismiss();
                if (CustomDatePicker.this.callback != null) {
                    // Without time the text drops hour and minute, e.g. 2024-03-05 instead of
                    // 2024-03-05 14:30.
                    String pattern = showTime ? FORMAT_TIME : FORMAT_DATE;
                    CustomDatePicker.this.callback.onDateSelected(
                            new SimpleDateFormat(pattern, Locale.CHINA).format(selected().getTime()));
                }
            }
        });
    }

    /** Whether hours and minutes are chosen too. */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        // GONE takes the wheels out of the layout, not just out of sight.
        hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** Whether the wheels run round from their last value to their first. */
    public void setLoop(boolean loop) {
        // Only changes how the wheels scroll; the range clamping still follows every change.
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
        hourPicker.setWrapSelectorWheel(loop);
        minutePicker.setWrapSelectorWheel(loop);
    }

    /** Opens the picker at the given "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd") time, else at the range start. */
    public void show(String time) {
        // The full pattern is tried first, then the date alone, which opens at midnight of that
        // day; null or any other text opens at the range start.
        Date date = parse(time, null);
        if (date == null) {
            try {
                date = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).parse(time);
            } catch (ParseException | NullPointerException e) {
                date = start.getTime();
            }
        }
        // Clamped like any wheel change, so a time outside the range opens at the nearer end.
        setWheels(date);
        dialog.show();
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds left from the current moment, matching the
        // range ends, which are parsed to the minute.
        calendar.clear();
        // The day starts at 1 so the month's length can be read before the wheel's day is applied;
        // setting a day of 31 in April straight away would roll over into May.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1,
                showTime ? hourPicker.getValue() : 0, showTime ? minutePicker.getValue() : 0, 0);
        // Caps the day at the month's length: 30 on the wheel in February 2023 becomes 28.
        int day = Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /** Turns the wheels to the date, kept within the range. */
    private void setWheels(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A time equal to an end counts as inside. Example: with start 2024-03-15 10:00, picking
        // 2024-01-20 turns the wheels back to 2024-03-15 10:00.
        if (calendar.before(start)) {
            calendar.setTime(start.getTime());
        } else if (calendar.after(end)) {
            calendar.setTime(end.getTime());
        }
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The bound is set before the value so any day up to the month's length fits.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    private static Date parse(String text, Date fallback) {
        try {
            // A new formatter per call; the text must match the full pattern, and a null text
            // shows up as a NullPointerException, handled like a parse failure.
            return new SimpleDateFormat(FORMAT_TIME, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }
}
