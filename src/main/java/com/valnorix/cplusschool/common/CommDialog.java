/*
 * Builds and shows modal dialogs for one context, and every show method stores its dialog in the
 * shared dialog field, so dismissDialog only reaches the one created last. Every show method
 * except showConfirmDialog inflates either the single-button sign layout or the two-button info
 * layout, sizes the window to 80% of the screen width, centres it, and fills in the title and
 * message. Clicks are reported through ConfirmListener: true for the single or left button, false
 * for the right one. The variants differ in whether outside touches and the back key can cancel,
 * and in what the back key triggers.
 */
package com.valnorix.cplusschool.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ab.global.a_2;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdcetCSchool.R;

public class CommDialog {
    /**
     * Used to create each dialog, to measure the screen width, and, in the methods without an
     * mcontext parameter, to inflate the layout.
     */
    private Context context = null;
    /**
     * The most recently created dialog: each show call replaces it, and dismissDialog and the key
     * listeners read it.
     */
    private Dialog dialog = null;

    public CommDialog(Context context) {
        this.context = context;
    }

    /**
     * 签到（或提示界面）Dialog，返回键可强制退出应用
     */
    public void showExitableSignDialog(String title, String button, String message, final ConfirmListener listener) {
        // Its single button only reports true and does not close the dialog, so the caller has to
        // close it, for example through dismissDialog.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press is counted, since held-key repeats are ignored. The
                // process exits only when AppConfig.sessionId is exactly "true" and the dialog is
                // still showing, after the a_2.c().b() call. In every other case the listener
                // returns false, and because the dialog is not cancelable it stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if ("true".equals(AppConfig.sessionId)) {
                        if (CommDialog.this.dialog.isShowing()) {
                            a_2.c().b();
                            System.exit(0);
                        }
                    }
                }
                return false;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_info_sign, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 80% of the screen width, truncated to an int; for example, 1080 px gives
        // 864 px. The same sizing is used in every method that inflates a layout.
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_message)).setText(message);
        Button btn = window.findViewById(R.id.tv_dialog_sign_btn);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        // With both flags off, neither a touch outside nor the back key can close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 签到（或提示界面）Dialog
     */
    public void showSignDialog(String title, String button, String message, final ConfirmListener listener) {
        // The same sign dialog as showExitableSignDialog but with no key listener, so the back key
        // neither closes the dialog nor exits the app.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_info_sign, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_message)).setText(message);
        Button btn = window.findViewById(R.id.tv_dialog_sign_btn);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 签到（或提示界面）Dialog，返回键可强制退出应用
     */
    public void showSignDialogWithKeyExit(String title, String button, String message, final ConfirmListener listener) {
        // Builds the same dialog as showExitableSignDialog, including the rule that the back key
        // exits only when AppConfig.sessionId is "true".
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if ("true".equals(AppConfig.sessionId)) {
                        if (CommDialog.this.dialog.isShowing()) {
                            a_2.c().b();
                            System.exit(0);
                        }
                    }
                }
                return false;
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_info_sign, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_message)).setText(message);
        Button btn = window.findViewById(R.id.tv_dialog_sign_btn);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 双按钮Dialog，右侧按钮为取消
     */
    public void showInfoDialog(String leftBtn, String title, String message, final Context mcontext, final ConfirmListener listener) {
        // The dialog is created with the constructor's context, but the layout is inflated with
        // mcontext. mcontext has to be an Activity, because the back handler casts it to one.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_main_info, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_message)).setText(message);
        Button leftbtn = window.findViewById(R.id.tv_dialog_left_btn);
        leftbtn.setText(leftBtn);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        Button btn = window.findViewById(R.id.tv_dialog_right_btn);
        // The label of the right button is fixed. That button reports false and closes the dialog
        // itself, whereas the left button only reports true.
        btn.setText("取消");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(false);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On the first back press while the dialog is showing, the dialog is dismissed and
                // then a_2.c().c is called with mcontext cast to Activity. A context that is not
                // an Activity throws ClassCastException at this point.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (CommDialog.this.dialog.isShowing()) {
                        CommDialog.this.dialog.dismiss();
                        a_2.c().c((Activity) mcontext);
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 双按钮Dialog，右侧按钮文字可自定义
     */
    public void showTwoButtonDialog(String rightBtn,
                                    String leftBtn, String title, String message,
                                    final Context mcontext, final ConfirmListener listener) {
        // Differs from showInfoDialog in two ways: the right button's label can be set, and the
        // back handler does not dismiss the dialog before the a_2.c().c call.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(mcontext).inflate(R.layout.dialog_main_info, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_message)).setText(message);
        Button leftbtn = window.findViewById(R.id.tv_dialog_left_btn);
        leftbtn.setText(leftBtn);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        Button btn = window.findViewById(R.id.tv_dialog_right_btn);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
        // label "取消".
        if (!TextUtils.isEmpty(rightBtn)) {
            btn.setText(rightBtn);
        } else {
            btn.setText("取消");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(false);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (CommDialog.this.dialog.isShowing()) {
                        a_2.c().c((Activity) mcontext);
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 双按钮Dialog，可取消
     */
    public void showInfoDialogNoCancel(String rightBtn, String leftBtn, String title, String message, final ConfirmListener listener) {
        // Neither setCancelable(false) nor a key listener is applied here, so cancelling follows
        // the Dialog defaults and the style. A cancel never reaches the listener.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_info, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_message)).setText(message);
        Button leftbtn = window.findViewById(R.id.tv_dialog_left_btn);
        leftbtn.setText(leftBtn);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        Button btn = window.findViewById(R.id.tv_dialog_right_btn);
        if (!TextUtils.isEmpty(rightBtn)) {
            btn.setText(rightBtn);
        } else {
            btn.setText("取消");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 签到（或提示界面）Dialog，可取消
     */
    public void showSignDialogSimple(String title, String button, String message, final ConfirmListener listener) {
        // A single-button sign dialog whose cancelling follows the Dialog defaults. Its button
        // reports true without closing the dialog, and a cancel calls nothing.
        dialog = new Dialog(context, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_info_sign, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_title)).setText(title);
        ((TextView) window.findViewById(R.id.tv_dialog_sign_message)).setText(message);
        Button btn = window.findViewById(R.id.tv_dialog_sign_btn);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
            }
        });
        dialog.show();
    }


    /**
     * 确认对话框
     */
    public interface ConfirmListener {
        /**
         * isConfirm is true for the confirming or single button and false for the cancelling
         * button.
         */
        public void onResult(boolean isConfirm);
    }

    /**
     * Two-button question: the left button (cancelText) answers false, the right one (confirmText) true.
     * The listener closes the dialog itself (dismissDialog).
     */
    public void showConfirmDialog(String cancelText, String confirmText, String title, String message,
                                  final ConfirmListener listener) {
        // Stored in the same field, so dismissDialog can close it. Only touches outside are turned
        // off, so the back key can still cancel it, and such a cancel does not reach the listener.
        dialog = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onResult(false);
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onResult(true);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // Does nothing when no dialog has been created yet or when the last one is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
