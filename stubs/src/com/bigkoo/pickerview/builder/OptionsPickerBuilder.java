// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): builder.OptionsPickerBuilder; a/b/c/d are the obfuscated setters the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.Configure;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int titleSize = 18;
    private int contentSize = 18;
    private int dividerColor = Color.LTGRAY;
    private float lineSpacing = 1.6f;
    private int option1;
    private int option2;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setTitleText */
    public OptionsPickerBuilder a(String title) {
        this.title = title;
        return this;
    }

    /** setTitleSize (sp) */
    public OptionsPickerBuilder b(int size) {
        this.titleSize = size;
        return this;
    }

    /** setDividerColor */
    public OptionsPickerBuilder c(int color) {
        this.dividerColor = color;
        return this;
    }

    /** setContentTextSize (sp) */
    public OptionsPickerBuilder d(int size) {
        this.contentSize = size;
        return this;
    }

    /** setSelectOptions(option1, option2) */
    public OptionsPickerBuilder a(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    /** setSelectOptions(option1) */
    public OptionsPickerBuilder a(int option1) {
        this.option1 = option1;
        return this;
    }

    /** setLineSpacingMultiplier */
    public OptionsPickerBuilder a(float multiplier) {
        this.lineSpacing = multiplier;
        return this;
    }

    /** build */
    public <T> OptionsPickerView<T> a() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, listener);
        Configure.options(view, title, titleSize, contentSize, dividerColor, lineSpacing, option1, option2);
        return view;
    }
}
