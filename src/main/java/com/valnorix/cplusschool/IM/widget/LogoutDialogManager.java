/*
 * Builds a dialog from a layout, centred at 80% of screen width, that cannot be cancelled by an
 * outside tap or the back key. Setters change its title, message, button text and click listener.
 * Pressing back while it shows stops the messaging service, finishes all activities and exits the
 * process.
 */
package com.valnorix.cplusschool.IM.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ab.global.ActivityStackManager;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

public  class LogoutDialogManager {
    private Dialog dialog; // 弹出窗口
    private TextView titleView; // 标题
    private TextView messageView; // 显示信息的文本
    private Button confirmButton; // 确认按钮

    /**
     * The setters below use the views found here, so the layout must contain these three ids.
     */
    public LogoutDialogManager(Context context) {
        // 窗口界面
        View dialogView = View.inflate(context, R.layout.dialog_main_info_sign, null);
        // 标题
        titleView = (TextView) dialogView
                .findViewById(R.id.tv_dialog_sign_title);
        // 显示退出信息
        messageView = (TextView) dialogView
                .findViewById(R.id.tv_dialog_sign_message);
        confirmButton = (Button) dialogView
                .findViewById(R.id.tv_dialog_sign_btn);
        // 创建自定义样式的Dialog
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
        dialog.setCancelable(false);// 不能通过回退键取消dialog
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px screen gives an 864 px wide dialog.
        int width = (int) (0.8 * ScreenUtils.getScreenWidth(context));
        lp.width = width; // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // setCancelable(false) stops back from closing the dialog, and this listener turns back
        // into a full app exit.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {

                    if (LogoutDialogManager.this.dialog.isShowing()) {
                        //开始退出登录
                        MsfService.getInstance().onDestroy();
                        ActivityStackManager.getInstance().finishAllActivity();
                        System.exit(0);


                    }
                }
                // The key is not consumed; if the exit branch ran, the process is already gone.
                return false;
            }
        });
    }

    /**
     * 显示对话窗口
     */
    public void show() {
        // Dismissing first means a repeated call shows the same single dialog again.
        dialog.dismiss();
        dialog.show();
    }

    // 设置对话框标题
    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     *  关闭对话框
     */
    public void dismiss(){
        // cancel() still runs in code despite setCancelable(false), and fires any cancel listener.
        dialog.cancel();
        dialog.dismiss();
    }


    /**
     * 设置对话提示信息
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    // 设置对话框按钮上的字符串
    public void setButtonText(String text) {
        confirmButton.setText(text);

    }
    /**
     * 设置按钮监听
     */
    public void setConfirmListener(View.OnClickListener onclick) {
        // Replaces any earlier listener; the button does not close the dialog by itself.
        confirmButton.setOnClickListener(onclick);
    }

    /**
     * 设置标题和按钮显示和隐藏
     */
    public void setTitleAndButtonHidden(boolean isReceive) {
        // It only hides these views; passing false never shows them again.
        if (isReceive) {
            titleView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

}
