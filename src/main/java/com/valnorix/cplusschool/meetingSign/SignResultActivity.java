/*
 * Shows the outcome of a scan-based sign-in, chosen by the "isSignScan" int extra and worded with
 * the "reMsg" extra. init sets the text, image and button label for states 0 (failure), 1
 * (success), 2 (already signed) and -1 (extra missing); any other value leaves the layout
 * defaults. The confirm button sets RESULT_OK only for state 0. In every other state, and on back
 * press or the return button, a_2.c().b is called with CodeScanActivity.class before finishing.
 */
package com.valnorix.cplusschool.meetingSign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a_2;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * 扫描二维码之后的返回码
 * 用于显示签到结果
 */
public class SignResultActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;//标题
    private ImageView stateImage;//状态图片
    private TextView contentView;//主要内容
    private TextView reasonView;//原因
    private TextView confirmButton;//确定按钮
    private TextView failTipView;//失败提示
    /**
     * The initial 0 is always overwritten in init, where a missing extra becomes -1 rather than 0.
     */
    private int resultState=0;//0签到失败 1签到成功 2已签到
    @Override
    protected void init() {
        super.init();
        // getIntExtra returns -1 when the caller did not pass the extra, which selects the last
        // case below.
        resultState=getIntent().getIntExtra("isSignScan",-1);
        returnButton=findViewById(R.id.iv_return);
        titleView=findViewById(R.id.tv_title);
        titleView.setText("签到结果");
        stateImage=findViewById(R.id.iv_scan_sign_state);
        contentView=findViewById(R.id.tv_scan_sign_content);
        reasonView=findViewById(R.id.tv_scan_sign_reson);
        confirmButton=findViewById(R.id.tv_scan_sign_confirm);
        failTipView=findViewById(R.id.tv_fail_tishi);
        String reMsg=getIntent().getStringExtra("reMsg");
        switch (resultState){
            case 0: //签到失败
                contentView.setText("签到失败!");
                failTipView.setVisibility(View.VISIBLE);
                confirmButton.setText("重新签到");
                // The reason line appears only for a non-empty reMsg; otherwise reasonView keeps
                // whatever visibility the layout gives it.
                if (!TextUtils.isEmpty(reMsg)){
                    reasonView.setText("失败原因:"+reMsg);
                    reasonView.setVisibility(View.VISIBLE);
                }
                GlideManager.getInstance().loadResourceImage(this,R.mipmap.scan_sign_error,stateImage);
                break;
            case 1: //签到成功
                // The success text is reMsg as given, so a missing reMsg leaves the content blank.
                contentView.setText(reMsg);
                confirmButton.setText("确定");
                reasonView.setVisibility(View.GONE);
                failTipView.setVisibility(View.INVISIBLE);
                GlideManager.getInstance().loadResourceImage(this,R.mipmap.scan_sign_success,stateImage);
                break;
            case 2: //已签到
                confirmButton.setText("确定");
                // An empty or missing reMsg falls back to the fixed repeated-sign text.
                contentView.setText(!TextUtils.isEmpty(reMsg)?reMsg:",您已签过到了,重复签到!");
                GlideManager.getInstance().loadResourceImage(this,R.mipmap.sign_result_state_cf,stateImage);
                break;
            case -1: //未传入签到状态
                confirmButton.setText("确定");
                if (!TextUtils.isEmpty(reMsg)){
                    contentView.setText(reMsg);
                }
                GlideManager.getInstance().loadResourceImage(this,R.mipmap.scan_sign_error,stateImage);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back press follows the same path as the return button, so every way of leaving except a
        // failed sign-in calls a_2.c().b with CodeScanActivity.class.
        a_2.c().b(CodeScanActivity.class);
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
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a failure the caller receives RESULT_OK through onActivityResult; the
                // success, repeated and missing-state cases take the CodeScanActivity path
                // instead.
                if (resultState==0){//返回签到列表页面
                    setResult(RESULT_OK);
                }else {//关闭扫码页面
                    a_2.c().b(CodeScanActivity.class);
                }
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a_2.c().b(CodeScanActivity.class);
                finish();
            }
        });
    }
}
