package com.valnorix.cplusschool.common;

import android.view.View;

class SelectDialog$2 implements View.OnClickListener {
    CommonPopupWindow.NetTypeListener listener;
    SelectDialog dialog;

    @Override
    public void onClick(View v) {
        // Sends "0", the same code CommonPopupWindow uses for 校内网.
        listener.onNetTypeSelected("0");
        // Closes the dialog stored on the SelectDialog.
        dialog.dialog.dismiss();
    }
}
