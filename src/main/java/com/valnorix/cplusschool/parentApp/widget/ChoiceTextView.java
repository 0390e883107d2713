/*
 * Keeps its own checked flag and copies each change into the view's selected state, so a
 * background selector keyed on selection follows the check; toggle goes through setChecked, so
 * toggling updates the selection too.
 */
package com.valnorix.cplusschool.parentApp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.Checkable;

/** A text choice that shows whether it is picked (selected state drives its background). */
public class ChoiceTextView extends AppCompatTextView implements Checkable {
    private boolean checked;

    public ChoiceTextView(Context context) {
        super(context);
    }

    public ChoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
