// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): hands builder settings to the picker views (stand-in helper, not library API).
package com.bigkoo.pickerview.view;

import java.util.Calendar;

public final class Configure {
    private Configure() {
    }

    public static void options(OptionsPickerView<?> view, String title, int titleSize, int contentSize,
                               int dividerColor, float lineSpacing, int option1, int option2) {
        view.configure(title, titleSize, contentSize, dividerColor, lineSpacing, option1, option2);
    }

    public static void time(TimePickerView view, boolean[] type, String[] labels, Calendar start, Calendar end,
                            String cancelText, String submitText, String title, int buttonSize, int bgColor) {
        view.configure(type, labels, start, end);
        view.cancelText = cancelText;
        view.submitText = submitText;
        view.titleText = title;
        view.buttonTextSize = buttonSize;
        view.bgColor = bgColor;
    }
}
