/*
 * setStatusBar does the work, and apply only forwards to it; the colour comes from
 * R.color.status_bar.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import edu.cn.sdcetCSchool.R;

/**
 * Paints the status bar of a screen in the app's status bar colour (Android 5 and later; older
 * systems keep theirs).
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and system bar backgrounds are enabled, because
            // without both setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar));
        }
    }

    public static void apply(Activity activity) {
        setStatusBar(activity);
    }
}
