/*
 * Builds a bottom-sheet picker from five NumberPicker wheels inflated into the base picker's
 * content container. It converts between the wheels and a Calendar in both directions. The year
 * wheel starts at ten years either side of the current year. Changing the year or month recomputes
 * how many days the day wheel offers. Confirm passes the assembled Date to the listener; cancel
 * calls dismiss.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import edu.cn.sdcetCSchool.R;

/**
 * A date-and-time picker sliding up from the bottom: wheels for year (within the set range), month,
 * day (as many as the month has), hour and minute. Confirming hands the chosen moment to the
 * listener and leaves the picker open (the caller dismisses it when the moment suits); cancel
 * closes it.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        /** Year, month, day, hour and minute. */
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        // The wheels are looked up only after the layout is inflated into the container, so
        // findView can find them.
        LayoutInflater.from(context).inflate(R.layout.picker_time_view, contentContainer);
        yearPicker = (NumberPicker) findView(R.id.np_picker_year);
        monthPicker = (NumberPicker) findView(R.id.np_picker_month);
        dayPicker = (NumberPicker) findView(R.id.np_picker_day);
        hourPicker = (NumberPicker) findView(R.id.np_picker_hour);
        minutePicker = (NumberPicker) findView(R.id.np_picker_minute);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        dayPicker.setMinValue(1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Ranges are set before setDate so that each value it writes falls inside its wheel.
        setRange(year - 10, year + 10);
        // Shared by the year and month wheels: February's length depends on the year, and each
        // month has its own length. The day wheel carries no listener because its value never
        // changes the month length.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        // Opens on the current moment, with the year clamped by the wheel if it falls outside the
        // range.
        setDate(new Date());

        findView(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    // The picker is not dismissed here; the listener decides whether to close it.
                    timeSelectListener.onTimeSelect(getDate());
                }
            }
        });
    }

    /** The years the year wheel offers, both ends included. */
    public void setRange(int startYear, int endYear) {
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
    }

    /** Whether the wheels run round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    /** Whether a touch outside the picker closes it. */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
    }

    /** Turns the wheels to this moment (the year is kept within the range). */
    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar months run from 0, and the wheel runs from 1.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range is fixed for the new month before the day is written, so a date such as
        // the 31st is not clamped to the previous month's length.
        updateDays();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the seconds and milliseconds of the result are always 0
        // rather than taken from the current time.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue(), 0);
        return calendar.getTime();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The first of the chosen month gives that month's real length from getActualMaximum: 29
        // for February 2024 and 28 for February 2023.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // NumberPicker pulls a current value above the new maximum down to it, so the 31st becomes
        // the 30th when the month moves to April.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
