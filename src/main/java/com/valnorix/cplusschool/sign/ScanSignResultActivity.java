/*
 * Shows the result of a scan sign-in from values in the launching Intent and decides where the
 * user goes next. onCreate sets the layout, then init() reads the isSignScan state and fills the
 * views, then setListener() wires the buttons, which must come after init() because the listeners
 * use the views it finds. A state of 1 or more is success, -2 and -3 are failures that close the
 * scanner, and any other value, including the -1 default for a missing extra, is a failure offered
 * a retry.
 */
package com.valnorix.cplusschool.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.ActivityStackManager;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.meetingSign.CodeScanActivity;

import edu.cn.sdcetCSchool.R;

/**
 * 扫码签到结果
 */

public class ScanSignResultActivity extends ImmersiveBaseActivity {
    /**
     * Set by init() and read again by the confirm handler to choose between finishing
     * CodeScanActivity and returning RESULT_OK.
     */
    private int signState = 0;
    private ImageView ivSignState, ivReturn;
    private TextView tvSignContent, tvSignReason, tvSignConfirm, tvTitle,tvFailTip;

    @Override
    protected void init() {
        super.init();
        signState = getIntent().getIntExtra("isSignScan", -1);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("签到结果");
        ivSignState = (ImageView) findViewById(R.id.iv_scan_sign_state);
        tvSignContent = (TextView) findViewById(R.id.tv_scan_sign_content);
        tvSignReason = (TextView) findViewById(R.id.tv_scan_sign_reson);
        tvSignConfirm = (TextView) findViewById(R.id.tv_scan_sign_confirm);
        tvFailTip = (TextView) findViewById(R.id.tv_fail_tishi);
        if (signState >= 1) {
            tvSignContent.setText("恭喜您,签到成功!");
            tvSignConfirm.setText("确定");
            tvSignReason.setVisibility(View.GONE);
            tvFailTip.setVisibility(View.INVISIBLE);
            GlideManager.getInstance().loadResourceImage(this,R.mipmap.scan_sign_success,ivSignState);
        } else {
            tvSignContent.setText("签到失败!");
            GlideManager.getInstance().loadResourceImage(this,R.mipmap.scan_sign_error,ivSignState);
            // For -2 and -3 the button only confirms and the tip stays as laid out; other failures
            // show the tip and offer to sign in again.
            if( signState == -2||signState == -3){
                tvSignConfirm.setText("确定");
            }else{
                tvFailTip.setVisibility(View.VISIBLE);
                tvSignConfirm.setText("重新签到");
            }
            String msg = getIntent().getStringExtra("reMsg");
            // If reMsg is missing or empty the reason text keeps its layout value, yet the view is
            // still made visible below.
            if (!TextUtils.isEmpty(msg)) {
                tvSignReason.setText("失败原因:"+msg);
            }
            tvSignReason.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back finishes the CodeScanActivity tracked by ActivityStackManager as well as this
        // screen, whatever the sign state.
        ActivityStackManager.getInstance().finishActivity(CodeScanActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_sign_result);
        init();
        setListener();
    }
    @Override
    protected void setListener() {
        super.setListener();

        tvSignConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signState < 1) {
                    if(signState == -2||signState == -3){
                        ActivityStackManager.getInstance().finishActivity(CodeScanActivity.class);
                    }else{
                        // For retryable failures CodeScanActivity is left open, and RESULT_OK goes
                        // to the activity that started this one for a result.
                        setResult(RESULT_OK);
                    }
                }else{
                    ActivityStackManager.getInstance().finishActivity(CodeScanActivity.class);
                }
                finish();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().finishActivity(CodeScanActivity.class);
                finish();
            }
        });
    }
}
