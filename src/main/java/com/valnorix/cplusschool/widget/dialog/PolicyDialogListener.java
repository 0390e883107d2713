/*
 * Reports which of the two policy buttons was pressed, along with the dialog.
 */
package com.valnorix.cplusschool.widget.dialog;

import android.app.Dialog;

/**
 * The user's answer to a policy dialog.
 */
public interface PolicyDialogListener {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
