// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): builder.TimePickerBuilder; a/b/c are the obfuscated setters the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.Configure;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type;
    private String[] labels;
    private Calendar start;
    private Calendar end;
    private String cancelText;
    private String submitText;
    private String title = "";
    private int buttonSize = 17;
    private int bgColor = Color.WHITE;
    private boolean dialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.start = startDate;
        this.end = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** setCancelText */
    public TimePickerBuilder a(String text) {
        this.cancelText = text;
        return this;
    }

    /** setSubmitText */
    public TimePickerBuilder b(String text) {
        this.submitText = text;
        return this;
    }

    /** setSubCalSize: text size (sp) of cancel and submit */
    public TimePickerBuilder b(int size) {
        this.buttonSize = size;
        return this;
    }

    /** setTitleText */
    public TimePickerBuilder c(String text) {
        this.title = text;
        return this;
    }

    /** isDialog */
    public TimePickerBuilder a(boolean isDialog) {
        this.dialog = isDialog;
        return this;
    }

    /** setBgColor */
    public TimePickerBuilder a(int color) {
        this.bgColor = color;
        return this;
    }

    public TimePickerView build() {
        TimePickerView view = new TimePickerView(context, listener);
        Configure.time(view, type, labels, start, end, cancelText, submitText, title, buttonSize, bgColor);
        return view;
    }
}
