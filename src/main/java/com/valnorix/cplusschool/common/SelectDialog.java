package com.valnorix.cplusschool.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog field is read by the SelectDialog$1 and SelectDialog$2 click handlers.
 */
public class SelectDialog extends AlertDialog {
    SelectDialog dialog;

    public SelectDialog(Context context) {
        super(context);
    }
}
