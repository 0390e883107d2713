/*
 * Bottom-anchored popup menu inflated from a layout, with setters that attach click listeners to
 * its rename, move, copy and cancel items. Each setter has an alias, and show and showAt place it
 * the same way.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.cn.sdcetCSchool.R;

/**
 * 网盘"更多"菜单: 重命名, 移动, 复制, 取消; 从屏幕底部弹出
 */
public class MoreSelectPopWindow extends PopupWindow {

    public MoreSelectPopWindow(Context context) {
        // Full width and content height; focusable, so it takes key input and the back key can
        // dismiss it.
        super(View.inflate(context, R.layout.webdav_more_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Touches outside the popup dismiss it.
        setOutsideTouchable(true);
    }

    public void setRenameListener(View.OnClickListener listener) {
        // Items start with no listeners, so even cancel does nothing until a listener that
        // dismisses the popup is set.
        getContentView().findViewById(R.id.tv_webdav_popup_rename).setOnClickListener(listener);
    }

    public void setOnRenameClickListener(View.OnClickListener listener) {
        setRenameListener(listener);
    }

    public void setMoveListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_webdav_popup_move).setOnClickListener(listener);
    }

    public void setOnMoveClickListener(View.OnClickListener listener) {
        setMoveListener(listener);
    }

    public void setCopyListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_webdav_popup_copy).setOnClickListener(listener);
    }

    public void setOnCopyClickListener(View.OnClickListener listener) {
        setCopyListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.tv_webdav_popup_cancel).setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void show(View parent) {
        // Gravity.BOTTOM with zero offsets centres it horizontally on the bottom edge of the
        // parent's window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAt(View parent) {
        show(parent);
    }
}
