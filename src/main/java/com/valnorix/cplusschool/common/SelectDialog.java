/*
 * An AlertDialog subclass holding two click handlers that report network type "1" or "0" to a
 * CommonPopupWindow.NetTypeListener and then dismiss through the dialog field of their
 * SelectDialog. Nothing here sets those fields, so the code that creates the handlers has to fill
 * in listener, dialog and dialog.dialog before any click.
 */
package com.valnorix.cplusschool.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog field is read by the InternetClickListener and CampusNetClickListener click handlers.
 */
public class SelectDialog extends AlertDialog {
    /**
     * The instance that the click handlers dismiss.
     */
    SelectDialog dialog;

    public SelectDialog(Context context) {
        super(context);
    }

    static class InternetClickListener implements View.OnClickListener {
        CommonPopupWindow.NetTypeListener listener;
        SelectDialog dialog;

        @Override
        public void onClick(View v) {
            listener.onNetTypeSelected("1");
            dialog.dialog.dismiss();
        }
    }

    static class CampusNetClickListener implements View.OnClickListener {
        CommonPopupWindow.NetTypeListener listener;
        SelectDialog dialog;

        @Override
        public void onClick(View v) {
            listener.onNetTypeSelected("0");
            dialog.dialog.dismiss();
        }
    }
}
