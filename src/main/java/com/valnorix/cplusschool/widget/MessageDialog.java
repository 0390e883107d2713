/*
 * Dialog subclass with a static message TextView and a CommonPopupWindow field; its constructor
 * only passes the context to Dialog.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valnorix.cplusschool.common.CommonPopupWindow;

public class MessageDialog extends Dialog {
    public static TextView messageView;
    CommonPopupWindow popup;

    protected MessageDialog(Context context) {
        super(context);
    }
}
