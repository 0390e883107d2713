/*
 * Wraps an Android Dialog around the custom_mydialog layout, sized to 80% of the screen width and
 * centered, with a title, a detail text, cancel and ensure buttons and a divider line. The
 * constructor inflates the layout and looks up the child views once, and every setter then
 * forwards to one of those views or to the dialog. Callers configure text, visibility and
 * listeners, then call show() and later dismiss().
 */
package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdcetCSchool.R;

/**
 * 通用对话框（自定义）
 */
public class CustomDialog {
    static {
        Color.rgb(238, 120, 12);
    }

    private TextView titleView;
    private TextView detailView;
    private Button cancelButton;
    private Button ensureButton;
    private final Dialog dialog;
    private View lineView;

    /**
     * mContext must be an Activity because of the cast passed to ScreenUtils; any other Context
     * throws ClassCastException.
     */
    public CustomDialog(Context mContext) {
        dialog = new Dialog(mContext, R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_mydialog, null);
        Window window = dialog.getWindow();
        // The content view must be set before initViews, since findViewById on the window searches
        // this inflated layout.
        window.setContentView(view);

        int width = ScreenUtils.getScreenWidth((Activity) mContext);//获取屏幕宽度
        WindowManager.LayoutParams wl = window.getAttributes();

        // Example: a 1080 px wide screen gives a dialog 864 px wide.
        wl.width =(int) (width * 0.8);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        initViews(window);
    }

    private void initViews(Window window) {
        titleView = (TextView) window.findViewById(R.id.custom_dialog_title);
        detailView = (TextView) window.findViewById(R.id.custom_dialog_detial);
        cancelButton = (Button) window.findViewById(R.id.custom_dialog_cancel);
        ensureButton = (Button) window.findViewById(R.id.custom_dialog_ensure);
        lineView = window.findViewById(R.id.line);
    }

    /**
     * Colors the divider with logo_color and sets its height to 3 pixels, since layout params are
     * in px, not dp; the cast requires the line's parent to be a LinearLayout.
     */
    public void applyLineStyle() {
        lineView.setBackgroundColor(BaseApplication.getInstance().getResources().getColor(R.color.logo_color));
        LinearLayout.LayoutParams lineParams=(LinearLayout.LayoutParams)  lineView.getLayoutParams();
        lineParams.height=3;
        lineView.setLayoutParams(lineParams);
    }

    public void setEnsureText(String text){
        ensureButton.setText(text);
    }

    public void setTitle(String text){
        titleView.setText(text);
    }

    public void show(){
        dialog.show();
    }

    /**
     * GONE removes the detail text from layout, so the dialog shrinks rather than leaving a blank
     * gap.
     */
    public void setDetailVisible(boolean bln){
        if(bln){
            detailView.setVisibility(View.VISIBLE);
        }else{
            detailView.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String text){
        cancelButton.setText(text);
    }

    public void setEnsureVisible(boolean bln){
        if(bln){
            ensureButton.setVisibility(View.VISIBLE);
        }else{
            ensureButton.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    public void setDetailText(String text){
        detailView.setText(text);
    }

    /**
     * The button has no other click handling here, so the listener decides whether the dialog
     * closes, for example by calling dismiss().
     */
    public void setEnsureListener(View.OnClickListener listener){
        ensureButton.setOnClickListener(listener);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Passing false stops the back key from closing the dialog.
     */
    public void setCancelable(boolean cancelable){
        dialog.setCancelable(cancelable);
    }
}
