/*
 * Confirmation dialog built from a layout: cancel always just dismisses, while confirm does
 * nothing until a listener is set. setMessage and setConfirmListener are aliases of setText and
 * setOnConfirmListener.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

/**
 * 网盘删除确认框: 提示文字, 取消, 确定
 */
public class DeleteDialog extends Dialog {
    private final TextView messageView;
    private final TextView confirmView;

    public DeleteDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_delete);
        messageView = (TextView) findViewById(R.id.tv_webdav_dialog_message);
        confirmView = (TextView) findViewById(R.id.tv_webdav_dialog_confirm);
        findViewById(R.id.tv_webdav_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setText(String text) {
        messageView.setText(text);
    }

    public void setMessage(String message) {
        setText(message);
    }

    /**
     * The confirm listener must dismiss the dialog itself; nothing here closes it on confirm.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}
