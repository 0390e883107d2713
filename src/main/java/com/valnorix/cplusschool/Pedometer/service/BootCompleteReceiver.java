/*
 * Starts StepService each time this receiver gets a broadcast, after writing an error-level log
 * line for it.
 */
package com.valnorix.cplusschool.Pedometer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorix.cplusschool.Utils.LogUtils;

public class BootCompleteReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logError("BootCompleteReceiver", "开机启动精彩运动");

        // The intent names StepService explicitly, so the incoming broadcast's action and extras
        // are not passed on.
        Intent newIntent = new Intent(context, StepService.class);

        context.startService(newIntent);

    }
}
