/*
 * Singleton for user messages: every toast overload hands its text to ToastUtils.show. Passed
 * Context and duration arguments are not used, except that showToastResource resolves a string
 * resource first. setTextHideLater puts text in a TextView and hides the view after ten seconds.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;

import edu.cn.sdcetCSchool.R;

public class MessageUtils {
    public static MessageUtils instance=null;
    private MessageUtils(){}
    /**
     * Creates the instance lazily on the first call, and takes the class lock only while it is
     * still null.
     */
    public static MessageUtils getInstance(){
        if (instance==null){
            synchronized (MessageUtils.class) {
                if (instance == null) {
                    instance = new MessageUtils();
                }
            }
        }
        return instance;
    }
    //-----------------toast--------------------------------------

    public void showToast(String txt) {
        ToastUtils.show(txt);
    }

    public void showToastWithContext(Context mContext, String text) {
        ToastUtils.show(text);
    }
    public void showToastResource(Context appCon, int resourceID) {
        showToastWithContext(appCon, appCon.getString(resourceID));
    }
    public void showToastInContext(Context appCon, String message) {
        ToastUtils.show(message);
    }

    public void showToastMessage(String message) {
        ToastUtils.show(message);
    }

    /**
     * The duration argument has no effect, so every message uses ToastUtils' own display length.
     */
    public void showToastWithDuration(Context mContext, String text, int duration) {
        ToastUtils.show(text);
    }

    public void setTextHideLater(final TextView textView,String text){
        // Empty text falls back to one of two string resources, chosen by whether the releaseType
        // resource equals "9".
        if(!"".equals(text)){
            textView.setText(text);
        }else{
            if ("9".equals(BaseApplication.getInstance().getString(R.string.releaseType))){
                textView.setText(BaseApplication.getInstance().getString(R.string.test_trip));
            }else {
                textView.setText(BaseApplication.getInstance().getString(R.string.test_trip2));
            }
        }
        if(textView!=null){
            Runnable runnable= new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.GONE);
                }
            };
            // A Handler built with no arguments uses the calling thread's Looper, so call this on
            // the main thread. Each call posts its own hide, so an earlier call's timer can hide
            // text set by a later call.
            Handler mHandler = new Handler();
            mHandler.postDelayed(runnable,10000L);
        }
    }

    public void showToast(Context mContext, String text) {
        ToastUtils.show(text);
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    public void showMessage(Context mContext, String message) {
        ToastUtils.show(message);
    }

    /**
     * Shows a failed search's error code.
     */
    public void showError(Context mContext, int errorCode) {
        // Prefixes the code with a fixed label, e.g. 404 is shown as the label followed by 404.
        ToastUtils.show("错误码：" + errorCode);
    }
}
