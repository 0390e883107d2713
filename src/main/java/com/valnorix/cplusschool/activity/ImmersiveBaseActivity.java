/*
 * Base activity that pages extend to get shared setup, navigation shortcuts and usage statistics.
 * onCreate records the class's simple name, keeps a self reference, styles the status bar and
 * builds a preferences helper, so subclasses should call super.onCreate before using these fields.
 * onResume and onPause report page start and end to MobclickAgent under that same simple name.
 * Overloads of startActivity, startActivityForResult and finishResult funnel into the versions
 * that take an Intent.
 */
package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StatusBarUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import edu.cn.sdcetCSchool.R;

/**
 * Activity基类,包裹一些基础功能
 *
 */
public abstract class ImmersiveBaseActivity extends AbActivity {
    protected SharePreferenceUtils preferenceUtils;
    private RelativeLayout noDataLayout;
    protected Activity activity;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the most recently
     * created subclass's name.
     */
    protected static String activityName;

    protected void hideNoData() {
        // The current content view must contain a RelativeLayout with id rl_nodata, looked up
        // again on every call.
        noDataLayout = (RelativeLayout) super.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);

    }
    protected void hideKeyboard() {
        // 隐藏软键盘
        View view = getCurrentFocus();
        // With no focused view or no window token there is no keyboard to hide, so nothing is
        // done.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    protected void showNoData() {
        noDataLayout = (RelativeLayout) super.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.VISIBLE);

    }


    /**
     * 初始化数据
     */
    protected void init() {

    }

    /**
     * 获取数据
     */
    protected void getData() {

    }

    /**
     * 设置监听
     */
    protected void setListener() {

    }

    /**
     * title must be non-null because toString is called on it.
     */
    protected void showToast(CharSequence title) {
        MessageUtils.getInstance().showToastMessage(title.toString());
    }



    public void startActivity(Class<? extends Activity> cls) {
        // Passing null makes the Intent overload create an empty Intent.
        this.startActivity(null, cls);
    }

    public void startActivityFinish(Class<? extends Activity> cls) {
        startActivityFinish(new Intent(this, cls));
    }

    public void startActivityForResult(Class<? extends Activity> cls,
                                       int requestCode) {
        this.startActivityForResult(null, cls, requestCode);
    }

    /**
     * 返回RESULT_OK结果
     */
    public void finishResult() {
        // Returns RESULT_OK with no data Intent.
        this.finishResult(RESULT_OK, null);
    }

    public void finishResult(int resultCode) {
        this.finishResult(resultCode, null);
    }

    public void startActivity(Intent intent, Class<? extends Activity> cls) {
        // A caller's Intent keeps its extras and only gets its target class set; null becomes an
        // empty Intent.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, cls);
        this.startActivity(intent);
    }

    public void startActivityFinish(Intent intent) {
        this.startActivity(intent);
        // Finishing right after starting removes this page from the back stack.
        this.finish();
    }

    public void startActivityForResult(Intent intent,
                                       Class<? extends Activity> cls, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, cls);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置结果并关闭页面
     */
    public void finishResult(int resultCode, Intent intent) {
        // The result is set before finish so the calling activity receives it in onActivityResult.
        this.setResult(resultCode, intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = getClass().getSimpleName();
        activity = this;
        StatusBarUtils.setStatusBar(this);
        preferenceUtils = new SharePreferenceUtils(this);
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly instead of the inherited back handling.
        this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }


    @Override
    protected void onPause() {
        SystemUtils.hideSoftInput(this);
        // The page name matches the one passed to onPageStart in onResume, so the two calls pair
        // up.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        /**
         * 统计
         */
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
