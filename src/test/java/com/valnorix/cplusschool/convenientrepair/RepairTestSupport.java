package com.valnorix.cplusschool.convenientrepair;

import static campus.AppSession.texts;

import android.view.View;
import android.view.ViewGroup;

/** The rows of the repair screens' lists. */
final class RepairTestSupport {
    private RepairTestSupport() {
    }

    /** The row of a list that shows the given text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
