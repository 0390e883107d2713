/*
 * Dialog callbacks for ClockSignActivity. a shows a toast saying location needs its permission
 * turned on, then finishes the activity. b calls requestPermissionAgain on it.
 */
package com.valnorix.cplusschool.signclock;

import android.app.Dialog;

import com.hjq.dialog.e;
import com.valnorix.cplusschool.Utils.MessageUtils;

class LocationPermissionDialogListener implements e {
    /**
     * Held so both callbacks act on the screen that created this listener.
     */
    final ClockSignActivity activity;

    LocationPermissionDialogListener(ClockSignActivity clockSignActivity) {
        this.activity = clockSignActivity;
    }

    @Override
    public void a(Dialog dialog) {
        MessageUtils.getInstance().showToast("暂时无法定位,请开启定位权限");
        activity.finish();
    }

    @Override
    public void b(Dialog dialog) {
        activity.requestPermissionAgain();
    }
}
