/*
 * Two static helpers for drawing the wheel: dp to pixels through DensityUtils, and degrees to
 * radians.
 */
package com.valnorix.cplusschool.LuckLottery;

import android.content.Context;

import com.valnorix.cplusschool.Utils.DensityUtils;

/**
 * Sizes and angles for drawing the lottery wheel.
 */
public class LuckPanUtils {

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** Degrees to radians, for Math.sin/Math.cos. */
    public static double toRadians(int degrees) {
        // For example, 90 degrees gives about 1.5708.
        return Math.toRadians(degrees);
    }
}
