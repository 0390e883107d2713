/*
 * Holds one app-wide DialogManager that builds the lottery-end dialog and keeps the last dialog it
 * built, so the close button or a caller can dismiss it. showLotteryEndDialog inflates the layout
 * and fills in the prize name, redemption code and award texts. It then loads the prize picture,
 * sizes the window to the given layout and shows it.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;

import edu.cn.sdcetCSchool.R;

/**
 * Dialog单例模式加载工具类
 */
public class DialogManager {

    /**
     * Only the most recent dialog is kept; showing another replaces this reference, so
     * dismissDialog then acts on the new one only.
     */
    private Dialog dialog;

    public static DialogManager instance;


    private DialogManager(){

    }

    public static DialogManager getInstance(){
        if (instance==null){
            synchronized (DialogManager.class){
                if (instance==null){
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissDialog(){
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * 显示抽奖结束弹窗
     */
    public Dialog showLotteryEndDialog(Activity activity, RelativeLayout mainRelayout, String prizePic,String prizeName,String cdk,String lotteryName){
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_lottery_end, null);
        ImageView view = (ImageView) inflate.findViewById(R.id.dialog_lottery_record_awardpic);
        TextView txt_lotteryname = (TextView) inflate.findViewById(R.id.dialog_lottery_record_top_awardname);
        txt_lotteryname.setText("奖品名称："+lotteryName);
        TextView txt_cdk = (TextView) inflate.findViewById(R.id.dialog_lottery_record_awardcdk);
        txt_cdk.setText("奖品兑换码："+cdk);
        AbImageLoader.a(activity).a(view, prizePic);
        TextView txt_prizename = (TextView) inflate.findViewById(R.id.dialog_lottery_record_awardname);
        txt_prizename.setText(prizeName);
        // The listener calls dismissDialog, which dismisses whatever dialog the field holds at
        // click time, not necessarily the one built here.
        inflate.findViewById(R.id.dialog_lottery_end_close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog = new Dialog(activity, R.style.edit_AlertDialog_style);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.dialog_lottery_end_style);
        window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window height is the layout height less the top offset from SystemUtils.getVisibleTop
        // converted by ScreenUtils.dpToPx, and the width matches the layout. mainRelayout must
        // already be laid out, since getHeight and getWidth return 0 before that.
        lp.height = mainRelayout.getHeight()-ScreenUtils.dpToPx(activity, SystemUtils.getVisibleTop(activity));
        lp.width = mainRelayout.getWidth();
        window.setAttributes(lp);
        if (dialog!=null)dialog.show();
        return dialog;
    }

}
