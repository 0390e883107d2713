/*
 * All the dp methods are names for one conversion done by ScreenUtils.dpToPx; only spToPx uses the
 * font scale, so it follows the user's text size.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;

/**
 * dp and sp to pixels for the current screen, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before the cast rounds half up for positive values: 14 sp at a scale of 2.75
        // is 38.5, giving 39.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
