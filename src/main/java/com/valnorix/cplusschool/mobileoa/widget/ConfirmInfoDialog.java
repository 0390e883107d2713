package com.valnorix.cplusschool.mobileoa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * Shows a filled form's fields (name: value) for the user to check before it is sent on, with a switch
 * for the SMS reminder; "save" keeps editing, "release" goes on.
 */
public class ConfirmInfoDialog extends Dialog {
    private final Activity activity;
    private final LinearLayout itemsLayout;
    private final CompoundButton smsSwitch;
    private final TextView saveText;
    private final TextView releaseText;

    public ConfirmInfoDialog(Activity activity) {
        super(activity, R.style.oa_dialog);
        this.activity = activity;
        setContentView(R.layout.mobile_office_confirm_info_dialog);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_confirm_items);
        smsSwitch = (CompoundButton) findViewById(R.id.sb_confirm_sms);
        saveText = (TextView) findViewById(R.id.tv_confirm_save);
        releaseText = (TextView) findViewById(R.id.tv_confirm_release);
    }

    public void setItems(List<ReleaseBean> items) {
        itemsLayout.removeAllViews();
        for (ReleaseBean item : items) {
            TextView row = new TextView(activity);
            String value = item.getDefaultValue() == null ? "" : item.getDefaultValue();
            row.setText(item.getIndexName() + ": " + value);
            itemsLayout.addView(row);
        }
    }

    public boolean isSwitchChecked() {
        return smsSwitch.isChecked();
    }

    public void setSaveListener(View.OnClickListener listener) {
        saveText.setOnClickListener(listener);
    }

    public void setReleaseListener(View.OnClickListener listener) {
        releaseText.setOnClickListener(listener);
    }
}
