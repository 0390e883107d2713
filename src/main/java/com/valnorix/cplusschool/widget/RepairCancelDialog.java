/*
 * Shows a centered dialog for cancelling a repair, with a group of reason radio buttons, a text
 * field and a submit button. The checked radio button is kept in a static field that is set at
 * construction and refreshed by a change listener. Callers therefore read checkedRadio and hook
 * submitButton after building the dialog.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import edu.cn.sdcetCSchool.R;

public class RepairCancelDialog extends Dialog {
    private RadioGroup radioGroup;
    /**
     * Static, so each new dialog replaces the button and the selection that callers see.
     */
    public static Button submitButton;
    public static RadioButton checkedRadio;

    public RepairCancelDialog(Context context, int width, int height) {
        super(context, R.style.edit_AlertDialog_style);
        setContentView(R.layout.repaircancle);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        EditText contentEdit = (EditText) findViewById(R.id.et_repair_cancle_content);
        radioGroup = (RadioGroup) findViewById(R.id.et_repair_cancle);
         submitButton = (Button) findViewById(R.id.bt_repair_cancle_commit);
        // Captures whichever button the layout checks at first. If none is checked,
        // getCheckedRadioButtonId returns -1 and this lookup finds no view.
        checkedRadio = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Kept current on every change, so checkedRadio always reflects the latest choice
                // in the group.
                checkedRadio = (RadioButton)findViewById(group.getCheckedRadioButtonId());

            }
        });


    }


}
