/*
 * Wraps a Dialog that shows a message, a phone number field and cancel and confirm buttons. The
 * constructor inflates the layout, sizes the window to 80 percent of the screen width, centred,
 * and wires cancel to dismiss. Confirm has no handler until setOnConfirmListener is called, and
 * nothing here closes the dialog on confirm, so that handler has to; callers read the typed number
 * with getInputText.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

/**
 * Asks for the phone number before the login: a message, a phone input, cancel and confirm. Cancel
 * closes the dialog; confirm only calls the listener, which checks the number and goes on.
 */
public class LoginPhoneEditTextDialog {
    private final Dialog dialog;
    private final TextView messageView;
    private final EditText phoneInput;
    private final View confirmButton;

    public LoginPhoneEditTextDialog(Context context) {
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        // Inflated without a parent and set straight on the window, so the width set below decides
        // the dialog's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_phone, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        // E.g. a 1080 px wide screen gives an 864 px wide dialog.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        messageView = (TextView) view.findViewById(R.id.tv_login_phone_message);
        phoneInput = (EditText) view.findViewById(R.id.et_login_phone);
        confirmButton = view.findViewById(R.id.btn_login_phone_confirm);
        view.findViewById(R.id.btn_login_phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public String getInputText() {
        // Returns the raw text, untrimmed and unchecked; it is empty when nothing was typed.
        return phoneInput.getText().toString();
    }

    public void show() {
        dialog.show();
    }
}
