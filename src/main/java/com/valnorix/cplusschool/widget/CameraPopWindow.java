/*
 * Shows a full-width popup at the bottom of the screen with camera, photo and cancel buttons, and
 * slides the button panel in as soon as the popup is constructed. Cancel, a tap on the parent view
 * and dismiss() all close the popup and clear the panel animation. The camera and photo buttons do
 * nothing until callers pass listeners to the two setters.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import edu.cn.sdcetCSchool.R;

/**
 * 拍照和相册pop
 */
public class CameraPopWindow {
    private PopupWindow popupWindow;
    private LinearLayout popupLayout;
    private Button cameraButton;
    private Button photoButton;

    /**
     * v only anchors the popup to its window; the popup is already showing when the constructor
     * returns.
     */
    public CameraPopWindow(final Context context, View v) {
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) layout.findViewById(R.id.ll_popup);
        cameraButton = (Button) layout.findViewById(R.id.item_popupwindows_camera);
        photoButton = (Button) layout.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) layout.findViewById(R.id.item_popupwindows_cancel);
        // 设置半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));
        // Focusable and outside-touchable, together with the set background, let a touch outside
        // the popup dismiss it; the background is black with alpha 0x33 out of 0xFF.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(layout);
        // Tapping the parent view closes the popup, the same way cancel does.
        RelativeLayout parent = (RelativeLayout) layout.findViewById(R.id.parent);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        // 显示窗口
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        popupLayout.startAnimation(anim);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setCameraClickListener(View.OnClickListener listener) {
        cameraButton.setOnClickListener(listener);
    }

    public void setPhotoClickListener(View.OnClickListener listener) {

        photoButton.setOnClickListener(listener);
    }
    /**
     * Runs the same steps as the cancel button, for callers that close the popup themselves, e.g.
     * after a camera or photo click.
     */
    public void dismiss() {
        popupWindow.dismiss();
        popupLayout.clearAnimation();
    }
}
