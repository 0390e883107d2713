package com.valnorix.cplusschool.mobileoa.util;

import edu.cn.sdcetCSchool.R;

/**
 * The local icon of an OA function by its icon number (icon_xh / iconID, counted from 1); unknown
 * numbers get the default icon.
 */
public class IconResolver {
    private static final int[] ICONS = {
            R.drawable.oa_icon_1, R.drawable.oa_icon_2, R.drawable.oa_icon_3, R.drawable.oa_icon_4,
            R.drawable.oa_icon_5, R.drawable.oa_icon_6, R.drawable.oa_icon_7, R.drawable.oa_icon_8
    };

    public static int getIconResId(int iconNumber) {
        if (iconNumber >= 1 && iconNumber <= ICONS.length) {
            return ICONS[iconNumber - 1];
        }
        return R.mipmap.school_icon_jing;
    }
}
