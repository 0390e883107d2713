/*
 * Builds a settings intent whose data is a package URI naming the calling activity's package, then
 * starts it from that same activity.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen of this app's settings, where the user grants the permissions it asked
 * for.
 */
public class PermissionUtils {

    public static void openPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
