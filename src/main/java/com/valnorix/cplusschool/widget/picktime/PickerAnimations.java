/*
 * Maps a picker's gravity to its enter or exit animation resource.
 */
package com.valnorix.cplusschool.widget.picktime;

import android.view.Gravity;

import edu.cn.sdcetCSchool.R;

/**
 * The animation a picker comes in and goes out with: from the bottom edge for a picker at the
 * bottom, a fade for one in the middle.
 */
public class PickerAnimations {

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // An exact comparison: a gravity that joins BOTTOM with other flags, such as BOTTOM |
        // CENTER_HORIZONTAL, gets the fade pair.
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.picker_slide_in_bottom : R.anim.picker_slide_out_bottom;
        }
        return isInAnimation ? R.anim.picker_fade_in : R.anim.picker_fade_out;
    }
}
