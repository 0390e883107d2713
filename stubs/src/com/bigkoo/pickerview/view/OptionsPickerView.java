// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview): view.OptionsPickerView (linked option columns; j() and b() are the app's obfuscated show and dismiss).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;
    private int option1;
    private int option2;
    private NumberPicker column1;
    private NumberPicker column2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    void configure(String title, int titleSize, int contentSize, int dividerColor, float lineSpacing,
                   int option1, int option2) {
        this.titleText = title;
        this.titleSize = titleSize;
        this.contentTextSize = contentSize;
        this.dividerColor = dividerColor;
        this.lineSpacingMultiplier = lineSpacing;
        this.option1 = option1;
        this.option2 = option2;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        dialog = null;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        if (column1 != null) {
            column1.setValue(clamp(option1, column1));
            refreshColumn2();
            column2.setValue(clamp(option2, column2));
        }
    }

    private static int clamp(int v, NumberPicker p) {
        return Math.max(p.getMinValue(), Math.min(p.getMaxValue(), v));
    }

    private static String text(Object o) {
        if (o instanceof IPickerViewData) {
            return ((IPickerViewData) o).getPickerViewText();
        }
        return o == null ? "" : o.toString();
    }

    private static String[] texts(List<?> items) {
        String[] s = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = text(items.get(i));
        }
        return s;
    }

    private List<T> children(int index) {
        if (options2Items == null || index < 0 || index >= options2Items.size()) {
            return null;
        }
        return options2Items.get(index);
    }

    private void refreshColumn2() {
        if (column2 != null) {
            setItems(column2, texts(children(column1.getValue())));
            column2.setValue(0);
        }
    }

    @Override
    protected void fillColumns(LinearLayout columns) {
        column1 = column(texts(options1Items));
        column1.setValue(clamp(option1, column1));
        columns.addView(column1);
        if (options2Items != null) {
            column2 = column(texts(children(column1.getValue())));
            column2.setValue(clamp(option2, column2));
            columns.addView(column2);
            column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshColumn2();
                }
            });
        }
    }

    @Override
    protected void returnData() {
        if (listener != null && !options1Items.isEmpty()) {
            int o2 = column2 != null && children(column1.getValue()) != null ? column2.getValue() : 0;
            listener.onOptionsSelect(column1.getValue(), o2, 0, clickView);
        }
    }

    /** Obfuscated show(). */
    public void j() {
        show();
    }

    /** Obfuscated dismiss(). */
    public void b() {
        dismiss();
    }
}
