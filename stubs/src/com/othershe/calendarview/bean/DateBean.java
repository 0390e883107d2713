// Stand-in for othershe CalendarView's DateBean (com.othershe.calendarview.bean): a picked day; c() = {year, month, day}.
package com.othershe.calendarview.bean;

import a.i.a.e.b_2;

public class DateBean extends b_2 {
    public DateBean(int year, int month, int day) {
        super(year, month, day);
    }
}
