/*
 * Drives the date picker dialog on a bare activity and submits three starting values. A value
 * before the range, inside it and after it each reaches the callback as minute-precision text, and
 * values outside are clamped to the nearest bound.
 */
package com.valnorix.cplusschool.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.valnorix.cplusschool.widget.datepicker.CustomDatePicker;

import edu.cn.sdcetCSchool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Core3RulesTest {

    /** The school-bus arrival time: nothing before the range start, answered as "yyyy-MM-dd HH:mm". */
    @Test
    public void datePickerKeepsTheChoiceWithinItsRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand the chosen time back to the test
        // method.
        final String[] picked = new String[1];
        CustomDatePicker picker = new CustomDatePicker(activity, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String time) {
                picked[0] = time;
            }
        }, "2024-05-01 10:00", "2026-05-01 10:00");
        picker.setShowTime(true);

        picker.show("2020-01-01 08:00");
        // The dialog found here is clicked again after each later show call, so the picker reuses
        // one dialog across shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_picker_submit).performClick();
        // A start before the lower bound is raised to the lower bound itself.
        assertEquals("2024-05-01 10:00", picked[0]);

        picker.show("2025-02-28 23:45");
        dialog.findViewById(R.id.tv_picker_submit).performClick();
        // A value inside the range, here the last day of February at 23:45, passes through
        // unchanged.
        assertEquals("2025-02-28 23:45", picked[0]);

        picker.show("2027-01-01 00:00");
        dialog.findViewById(R.id.tv_picker_submit).performClick();
        // A start after the upper bound is lowered to the upper bound.
        assertEquals("2026-05-01 10:00", picked[0]);
    }
}
