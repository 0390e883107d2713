/*
 * Shows the soft keyboard for a given EditText, and hides it for whichever view has focus in an
 * Activity.
 */
package com.valnorix.cplusschool.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {
    public static void showSoftKeyboard(EditText view) {
        // Focus is requested first because showSoftInput acts only on the view that currently has
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }


    /**
     * 关闭系统的输入键盘
     */
    public static void hideSoftKeyboard(Context context) {
        // context must be an Activity, since it is cast to read the focused view; with nothing
        // focused, nothing is hidden. HIDE_NOT_ALWAYS leaves a keyboard that was opened with
        // SHOW_FORCED on screen.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (((Activity) context).getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(((Activity) context)
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
