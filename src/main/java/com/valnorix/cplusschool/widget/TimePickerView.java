package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import edu.cn.sdcetCSchool.R;

/**
 * Date and time picker shown as an overlay at the bottom of the activity (see BasePickerView).
 * Type.ALL picks date, hour and minute; the other types hide the parts they leave out.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnTimeSelectListener timeSelectListener;
    private boolean cyclic;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        datePicker = (DatePicker) findView(R.id.picker_date);
        timePicker = (TimePicker) findView(R.id.picker_time);
        timePicker.setIs24HourView(true);
        findView(R.id.btnSubmit).setOnClickListener(this);
        findView(R.id.btnCancel).setOnClickListener(this);
        if (type == Type.HOURS_MINS) {
            datePicker.setVisibility(View.GONE);
        } else if (type == Type.YEAR_MONTH_DAY || type == Type.YEAR_MONTH) {
            timePicker.setVisibility(View.GONE);
        }
        setDate(new Date());
    }

    public void setRange(int startYear, int endYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear, Calendar.JANUARY, 1);
        datePicker.setMinDate(calendar.getTimeInMillis());
        calendar.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMaxDate(calendar.getTimeInMillis());
    }

    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /** Whether the wheels wrap around; the platform spinners keep their own behaviour. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Whether a touch outside the picker closes it. */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
            return;
        }
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
    }
}
