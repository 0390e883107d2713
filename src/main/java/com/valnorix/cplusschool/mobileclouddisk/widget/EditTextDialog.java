/*
 * Single-input dialog whose cancel button dismisses it and whose confirm button runs the caller's
 * listener, which then reads the trimmed input. Most methods come in alias pairs, so either name
 * does the same thing.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

/**
 * 网盘输入框(新建文件夹, 重命名): 标题, 输入框, 取消, 确定
 */
public class EditTextDialog extends Dialog {
    private final TextView titleView;
    private final EditText inputView;
    private final TextView confirmView;

    public EditTextDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_edit_text);
        titleView = (TextView) findViewById(R.id.tv_webdav_dialog_title);
        inputView = (EditText) findViewById(R.id.et_webdav_dialog_input);
        confirmView = (TextView) findViewById(R.id.tv_webdav_dialog_confirm);
        findViewById(R.id.tv_webdav_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Overridden so the standard setTitle writes the layout's title view instead of the window's
     * own title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getInputText() {
        // Leading and trailing whitespace is removed, so input of only spaces comes back as an
        // empty string.
        return inputView.getText().toString().trim();
    }

    public String getText() {
        return getInputText();
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void setText(String text) {
        setInputText(text);
    }

    public void clearInput() {
        // Clears only the text; the title and the confirm listener stay as they were.
        inputView.setText("");
    }

    public void clearInputText() {
        clearInput();
    }

    /**
     * Confirm does not dismiss by itself; the listener decides whether the dialog closes.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
