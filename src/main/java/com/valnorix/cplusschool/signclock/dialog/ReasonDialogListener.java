/*
 * Reason dialog callbacks: onConfirm receives the chosen ClockReasonBean, and onCancel receives
 * only the dialog.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Dialog;

import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;

/**
 * 选择原因弹出框点击监听
 */
public interface ReasonDialogListener {
    void onConfirm(Dialog dialog, ClockReasonBean item);
    void onCancel(Dialog dialog);
}
