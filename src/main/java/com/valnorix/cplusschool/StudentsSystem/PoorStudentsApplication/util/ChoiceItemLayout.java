/*
 * A LinearLayout that implements Checkable and shows its checked state through its background
 * color, so a list in choice mode can mark the row.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import edu.cn.sdcetCSchool.R;

public class ChoiceItemLayout extends LinearLayout implements Checkable {
    private boolean checked;
    /**
     * This two-argument constructor is the one the inflater calls when the view is declared in
     * XML.
     */
    public ChoiceItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checked paints R.color.logo_color and unchecked paints white, so the background always
        // follows the flag.
        setBackgroundResource(checked ? R.color.logo_color : android.R.color.white);
    }

    @Override
    public void toggle() {
        // Toggle goes through setChecked so that the background is updated along with the flag.
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }
}
