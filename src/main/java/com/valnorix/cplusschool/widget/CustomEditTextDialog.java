/*
 * Wraps an Android Dialog around the custom_edittext_dialog layout to collect text: a title, an
 * input field, a counter label and cancel and ensure buttons, sized to 80% of the screen width and
 * centered. The constructor inflates the layout and finds the views once, and each setter forwards
 * to one of them or to the dialog. Callers set hints, limits and listeners, call show(), read the
 * entry with getInputText() and close it with dismiss().
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

/**
 * 通用对话框（自定义）
 */
public class CustomEditTextDialog {
    static {
        Color.rgb(238, 120, 12);
    }

    private TextView titleView;
    private EditText detailEditText;
    private Button cancelButton;
    private Button ensureButton;
    private final Dialog dialog;
    private TextView numTxt;

    public CustomEditTextDialog(Context mContext) {
        dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_edittext_dialog, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width lookup takes the Context directly, so unlike CustomDialog no Activity cast is
        // made; a 720 px screen gives a 576 px dialog.
        wl.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        initViews(window);
    }

    private void initViews(Window window) {
        titleView = (TextView) window.findViewById(R.id.custom_dialog_title);
        numTxt = (TextView) window.findViewById(R.id.tv_dialog_num);
        detailEditText = (EditText) window.findViewById(R.id.custom_dialog_detial);
        cancelButton = (Button) window.findViewById(R.id.custom_dialog_cancel);
        ensureButton = (Button) window.findViewById(R.id.custom_dialog_ensure);
        View lineView = window.findViewById(R.id.line);
    }
    public void setNumVisible(boolean bln) {
        if (bln) {
            numTxt.setVisibility(View.VISIBLE);
        } else {
            numTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every existing input filter with a single length filter, so filters set earlier are
     * dropped; with maxLength 50, longer typed or pasted text is cut to 50 characters.
     * setMaxLength does the same.
     */
    public void setDetailMaxLength(int maxLength) {
        detailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void show() {
        dialog.show();
    }

    public String getInputText() {
        return detailEditText.getText().toString();
    }

    public void setHint(String text) {
        detailEditText.setHint(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Takes android.text.InputType flags, for example InputType.TYPE_CLASS_NUMBER for digits only.
     */
    public void setInputType(int type) {
        detailEditText.setInputType(type);
    }

    /**
     * Returned as View, so callers must cast to EditText for text-specific calls.
     */
    public View getEditText() {
        return detailEditText;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * The counter shows only what is set here; nothing in this class updates it as the user types.
     */
    public void setNumText(String text) {
        numTxt.setText(text);
    }

    public void setMaxLength(int maxLength) {
        detailEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setEnsureVisible(boolean bln) {
        if (bln) {
            ensureButton.setVisibility(View.VISIBLE);
        } else {
            ensureButton.setVisibility(View.GONE);
        }
    }

    public void setEnsureListener(View.OnClickListener listener) {
        ensureButton.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Passing true lets a tap outside the dialog window close it.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }


}
