/*
 * Entry screen for student lookup. Its title comes from the "functionName" extra, and it opens the
 * search screen either when the input box is tapped or after a barcode or QR scan. startScan
 * launches the ZXing IntentIntegrator with the app's capture activity. onActivityResult then
 * parses the result and passes the scanned text as the "stuno" extra, which makes the search
 * screen start a search right away.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class SearchStudentInfoHomeActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private EditText searchInput;
    private ImageView backButton;
    private ImageView scanButton;

    @Override
    protected void init() {
        super.init();
        titleView = (TextView) findViewById(R.id.tv_title);
        String functionName = getIntent().getStringExtra("functionName");
        // TextView.setText(null) shows empty text, so a missing extra leaves the title blank.
        titleView.setText(functionName);
        backButton = (ImageView) findViewById(R.id.iv_return);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        scanButton = (ImageView) findViewById(R.id.saomabtn);
    }

    private void startScan() {
        IntentIntegrator zxing = new IntentIntegrator(SearchStudentInfoHomeActivity.this);
        zxing.setPrompt("请把二维码/条形码放置在识别框中");
        // The orientation is locked and the app's own capture activity is used. No barcode image
        // is kept, because only the text content is read.
        zxing.setOrientationLocked(true);
        zxing.setCaptureActivity(AnyOrientationCaptureActivity.class);
        zxing.setBeepEnabled(true);
        zxing.setBarcodeImageEnabled(false);
        // The scan result comes back through onActivityResult.
        zxing.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled scan, are ignored without a message.
        if (resultCode == RESULT_OK) {
            IntentResult resultint = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result or null contents shows the retry toast. Contents that are present but
            // empty show a separate toast telling the user to contact an administrator.
            if (resultint != null && resultint.getContents() != null) {
                String stuId = resultint.getContents();
                if (!TextUtils.isEmpty(stuId)) {
                    Intent intent = new Intent(SearchStudentInfoHomeActivity.this, SearchStudentInfoActivity.class);
                    intent.putExtra("stuno", stuId);
                    startActivity(intent);
                } else {
                    MessageUtils.getInstance().showToastWithContext(SearchStudentInfoHomeActivity.this, "扫码成功未获取到学号，请联系管理员");
                }
            } else {
                MessageUtils.getInstance().showToastWithContext(SearchStudentInfoHomeActivity.this, "扫码失败，请重试");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_info_home);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is added, so the search screen opens empty and shows its placeholder.
                Intent intent = new Intent(SearchStudentInfoHomeActivity.this, SearchStudentInfoActivity.class);
                startActivity(intent);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

    }
}
