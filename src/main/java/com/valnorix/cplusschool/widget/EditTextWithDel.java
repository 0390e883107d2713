/*
 * Edit text that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when a touch ends over that icon. Every constructor runs init,
 * which loads the icon and hooks a text watcher. The watcher and onFocusChanged both call
 * updateDeleteIcon, so the icon follows every text and focus change, and onTouchEvent treats a
 * filled right slot as the icon being shown.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import edu.cn.sdcetCSchool.R;

/**
 * An input box with a delete mark at its right end while it has focus and text; touching the mark
 * empties the box.
 */
public class EditTextWithDel extends EditText {
    private Drawable deleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Bounds must be set here because setCompoundDrawables draws a drawable at its current
        // bounds rather than at its intrinsic size.
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.core3_edit_delete);
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        // Sets the starting state, so text that is present before the box gains focus shows no
        // icon.
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // Guards against running before init has loaded the icon.
        if (deleteIcon == null) {
            return;
        }
        boolean show = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables from the layout and only swaps the right slot.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the strip from the icon's left edge to the view's right edge over
            // the full height; e.g. width 600, right padding 20 and an icon 40 wide give iconLeft
            // 540.
            int iconLeft = getWidth() - getPaddingRight() - deleteIcon.getBounds().width();
            if (event.getX() >= iconLeft) {
                // Clearing the text fires the watcher, which hides the icon; returning true keeps
                // the base class from handling this touch end as well.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
