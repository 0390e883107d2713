// Stand-in for othershe CalendarView (com.othershe.calendarview.weiget): a month grid to pick one day, with month/year paging and a selectable range.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;

import java.util.Calendar;

import a.i.a.f.c;
import a.i.a.f.d;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView[] cells = new TextView[42];
    private int[] startMonth = {1900, 1};
    private int[] endMonth = {2049, 12};
    private int[] selectableStart;
    private int[] selectableEnd;
    private int[] initMonth;
    private int[] selected;
    private int year;
    private int month;
    private c pagerListener;
    private d singleListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(row(WEEK.length, null));
        for (int r = 0; r < 6; r++) {
            addView(row(7, r));
        }
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    private LinearLayout row(int count, Integer rowIndex) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            if (rowIndex == null) {
                cell.setText(WEEK[i]);
            } else {
                final int index = rowIndex * 7 + i;
                cells[index] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClicked(v, index);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private static int[] parse(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        String[] parts = date.trim().split("[.\\-]");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.parseInt(parts[i].trim());
        }
        return out;
    }

    /** setStartEndDate("yyyy.M", "yyyy.M"): the months that can be shown */
    public CalendarView b(String start, String end) {
        int[] s = parse(start);
        int[] e = parse(end);
        if (s != null) {
            startMonth = new int[]{s[0], s.length > 1 ? s[1] : 1};
        }
        if (e != null) {
            endMonth = new int[]{e[0], e.length > 1 ? e[1] : 12};
        }
        return this;
    }

    /** setInitDate("yyyy.M"): the month shown first */
    public CalendarView a(String init) {
        initMonth = parse(init);
        return this;
    }

    /** setDisableStartEndDate("yyyy.M.d", "yyyy.M.d"): days outside are not selectable */
    public CalendarView a(String start, String end) {
        selectableStart = parse(start);
        selectableEnd = parse(end);
        return this;
    }

    /** setSingleDate("yyyy.M.d"): the day selected at first */
    public CalendarView b(String single) {
        int[] s = parse(single);
        selected = s != null && s.length >= 3 ? new int[]{s[0], s[1], s[2]} : null;
        return this;
    }

    /** init */
    public void a() {
        if (initMonth != null && initMonth.length >= 2) {
            year = initMonth[0];
            month = initMonth[1];
        } else if (selected != null) {
            year = selected[0];
            month = selected[1];
        }
        render();
    }

    public void setOnPagerChangeListener(c listener) {
        pagerListener = listener;
    }

    public void setOnSingleChooseListener(d listener) {
        singleListener = listener;
    }

    public DateBean getSingleDate() {
        return selected == null ? null : new DateBean(selected[0], selected[1], selected[2]);
    }

    /** lastMonth */
    public void b() {
        page(-1);
    }

    /** nextMonth */
    public void d() {
        page(1);
    }

    /** lastYear */
    public void c() {
        page(-12);
    }

    /** nextYear */
    public void e() {
        page(12);
    }

    private void page(int months) {
        int index = year * 12 + (month - 1) + months;
        int min = startMonth[0] * 12 + startMonth[1] - 1;
        int max = endMonth[0] * 12 + endMonth[1] - 1;
        index = Math.max(min, Math.min(max, index));
        if (index == year * 12 + month - 1) {
            return;
        }
        year = index / 12;
        month = index % 12 + 1;
        render();
        if (pagerListener != null) {
            pagerListener.a(new int[]{year, month});
        }
    }

    private static int key(int y, int m, int dd) {
        return y * 10000 + m * 100 + dd;
    }

    private boolean selectable(int day) {
        int k = key(year, month, day);
        if (selectableStart != null && selectableStart.length >= 3
                && k < key(selectableStart[0], selectableStart[1], selectableStart[2])) {
            return false;
        }
        return !(selectableEnd != null && selectableEnd.length >= 3
                && k > key(selectableEnd[0], selectableEnd[1], selectableEnd[2]));
    }

    private int firstOffset() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void render() {
        int offset = firstOffset();
        int days = daysInMonth();
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            TextView cell = cells[i];
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            cell.setText(String.valueOf(day));
            cell.setTag(day);
            boolean isSelected = selected != null && selected[0] == year && selected[1] == month && selected[2] == day;
            cell.setBackgroundColor(isSelected ? Color.rgb(30, 136, 229) : Color.TRANSPARENT);
            cell.setTextColor(isSelected ? Color.WHITE : selectable(day) ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    private void onDayClicked(View view, int index) {
        Object tag = cells[index].getTag();
        if (!(tag instanceof Integer) || !selectable((Integer) tag)) {
            return;
        }
        selected = new int[]{year, month, (Integer) tag};
        render();
        if (singleListener != null) {
            singleListener.a(view, getSingleDate());
        }
    }
}
