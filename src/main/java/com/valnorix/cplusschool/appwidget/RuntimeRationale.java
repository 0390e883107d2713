/*
 * Builds the rationale dialog used by the permission request in PoliceStartActivity, listing the
 * permissions one per line. Its positive button calls executor.a() and its negative button calls
 * executor.cancel(), and since the dialog cannot be cancelled, it closes only through one of those
 * two calls.
 */
package com.valnorix.cplusschool.appwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.yanzhenjie.permission.d;
import com.yanzhenjie.permission.g;
import com.yanzhenjie.permission.h;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public final class RuntimeRationale implements g<List<String>> {

    @Override
    public void a(Context context, List<String> permissions, final h executor) {
        // The strings from d.a are joined with line breaks, so three permissions appear on three
        // lines of the message.
        List<String> permissionNames = d.a(context, permissions);
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.trip))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.resume), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.logError("TAP","进入showRationale  setPositiveButton ");
                        executor.a();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.logError("TAP","进入showRationale  setNegativeButton ");
                        executor.cancel();
                    }
                })
                .show();
    }
}
