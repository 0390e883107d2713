/*
 * Builds implicit intents for the dialer and the messaging app, plus a confirmation dialog in
 * front of dialing. Every dialing path ends in call, which only fills in the dialer and places no
 * call itself. Numbers are trimmed before they go into the tel: or smsto: URI, so a null number
 * throws.
 */
package com.valnorix.cplusschool.Utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Phone actions of the contact screens: open the dialer with a number, ask first and then dial,
 * write a text message, copy a value to the clipboard.
 */
public class CallUtil {

    /** Opens the phone's dialer with the number filled in. */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callPhone(Context context, String phone) {
        call(context, phone);
    }

    /** Dials the number; the name (may be empty) is who is being called. */
    public static void callPhone(Context context, String name, String phone) {
        call(context, phone);
    }

    /** Asks with the message, then dials the number when confirmed. */
    public static void showCallDialog(final Context context, String message, final String phone) {
        // The message becomes the dialog title and the number its body; cancelling does nothing,
        // and confirming opens the dialer through call.
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setMessage(phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call(context, phone);
                    }
                })
                .show();
    }

    /** Opens the messaging app with the number and, when given, the text. */
    public static void sendSms(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim()));
        // An empty or null body adds no extra, so the message field starts blank.
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("sms_body", body);
        }
        // Same rule as in call: a non-Activity context needs a new task to start the messaging
        // app.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void copyToClipboard(Context context, String text) {
        // The text goes on the clipboard under the label "text", replacing what was there, and a
        // short toast confirms it.
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
