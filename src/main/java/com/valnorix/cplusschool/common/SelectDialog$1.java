package com.valnorix.cplusschool.common;

import android.view.View;

class SelectDialog$1 implements View.OnClickListener {
    CommonPopupWindow.NetTypeListener listener;
    SelectDialog dialog;

    @Override
    public void onClick(View v) {
        // Sends "1", the same code CommonPopupWindow uses for 互联网.
        listener.onNetTypeSelected("1");
        // Closes the dialog stored on the SelectDialog, not the SelectDialog itself.
        dialog.dialog.dismiss();
    }
}
