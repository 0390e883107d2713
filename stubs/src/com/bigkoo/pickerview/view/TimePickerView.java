// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): view.TimePickerView (year/month/day/hour/minute/second columns within a date range).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"", "", "", "", "", ""};
    private Calendar start;
    private Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar picked = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    void configure(boolean[] type, String[] labels, Calendar start, Calendar end) {
        if (type != null && type.length == 6) {
            this.type = type;
        }
        if (labels != null && labels.length == 6) {
            this.labels = labels;
        }
        this.start = start;
        this.end = end;
    }

    private int min(int f) {
        if (f == 0) {
            return start != null ? start.get(Calendar.YEAR) : 1900;
        }
        return f == 2 ? 1 : 0;
    }

    private int max(int f) {
        switch (f) {
            case 0:
                return end != null ? end.get(Calendar.YEAR) : 2100;
            case 1:
                return 11;
            case 2:
                return picked.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private void setColumn(final int f) {
        NumberPicker p = pickers[f];
        int lo = min(f), hi = max(f);
        String[] items = new String[hi - lo + 1];
        for (int v = lo; v <= hi; v++) {
            int shown = f == 1 ? v + 1 : v;
            items[v - lo] = (f == 0 ? String.valueOf(shown) : String.format(java.util.Locale.US, "%02d", shown)) + labels[f];
        }
        setItems(p, items);
        int current = picked.get(FIELDS[f]);
        p.setValue(Math.max(0, Math.min(items.length - 1, current - lo)));
    }

    @Override
    protected void fillColumns(LinearLayout columns) {
        picked.setTimeInMillis(System.currentTimeMillis());
        if (start != null && picked.before(start)) {
            picked.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && picked.after(end)) {
            picked.setTimeInMillis(end.getTimeInMillis());
        }
        for (int f = 0; f < 6; f++) {
            pickers[f] = column(new String[]{""});
            setColumn(f);
            final int field = f;
            pickers[f].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    read(field);
                    if (field < 2) {
                        setColumn(2); // days of the new month
                    }
                }
            });
            if (type[f]) {
                columns.addView(pickers[f]);
            }
        }
    }

    private void read(int f) {
        if (f == 2) {
            picked.set(Calendar.DAY_OF_MONTH, min(2) + pickers[2].getValue());
            return;
        }
        if (f < 2) {
            // keep the day inside the new month
            picked.set(Calendar.DAY_OF_MONTH, 1);
        }
        picked.set(FIELDS[f], min(f) + pickers[f].getValue());
    }

    @Override
    protected void returnData() {
        if (listener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(min(0) + pickers[0].getValue(), pickers[1].getValue(), 1,
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(1 + pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int f = 0; f < 6; f++) {
            if (!type[f]) {
                // a field not shown keeps its smallest value
                c.set(FIELDS[f], f == 0 ? c.get(Calendar.YEAR) : f == 2 ? 1 : 0);
            }
        }
        if (start != null && c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
        listener.onTimeSelect(c.getTime(), clickView);
    }
}
