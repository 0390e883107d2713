/*
 * Single callback for a result dialog's confirm action, given the dialog.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Dialog;

/**
 * 结果提示dialog点击事件
 */
public interface ResultDialogListener {
    void onConfirm(Dialog dialog);
}
