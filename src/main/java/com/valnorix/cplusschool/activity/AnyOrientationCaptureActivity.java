/*
 * Hosts a barcode scanner screen built on the ZXing embedded CaptureManager and
 * DecoratedBarcodeView, with an optional manual entry path. onCreate wires the view to the
 * manager. It then either starts decoding at once or goes through requestCameraPermission, whose
 * granted callback starts decoding and whose refused callback offers settings or closes the
 * screen. Every lifecycle callback is forwarded to the manager so the camera follows the activity.
 * A typed number goes back to the caller under the same "SCAN_RESULT" extra with RESULT_OK.
 */
package com.valnorix.cplusschool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.appwidget.RuntimeRationale;
import com.valnorix.cplusschool.widget.CustomEditTextDialog;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class AnyOrientationCaptureActivity extends ImmersiveBaseActivity {
    /**
     * Created in onCreate and used by every lifecycle override below, so none of them may run
     * before onCreate has set it.
     */
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private TextView inputTextView;

    /**
     * 相机权限拒绝，跳转权限管理页面
     */
    private void openPermissionSettings() {
        com.yanzhenjie.permission.b_2.a(this).a().a().a(new com.yanzhenjie.permission.i.a_2() {
            @Override
            public void a() {
                // When the supplied callback runs, the whole camera request in
                // requestCameraPermission is repeated, so coming back from settings can still
                // start decoding.
                requestCameraPermission();
            }
        }).start();

    }

    /**
     * 手动调用基本录入
     */
    private void showManualInputDialog() {
        CustomEditTextDialog dialog = new CustomEditTextDialog(this);
        // The dialog's cancel listener acts as the submit action, so the confirm button is hidden
        // and the number pad is turned off before the dialog is shown.
        dialog.setEnsureVisible(false);
        dialog.setTitle(getString(R.string.capture_tilte));
        dialog.setNumVisible(false);
        dialog.setHint("请输入号码");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the text is checked. An empty entry therefore
                // only shows a toast, and the user must tap the input link again to retry.
                SystemUtils.hideSoftInputForView(view);
                dialog.dismiss();
                String inputString = dialog.getInputText();
                if (TextUtils.isEmpty(inputString)) {
                    MessageUtils.getInstance().showToastWithContext(
                            AnyOrientationCaptureActivity.this, "请输入号码");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("SCAN_RESULT", inputString);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_small);
        inputTextView = (TextView) findViewById(R.id.tv_input);
        // Either a "toType" extra of 1 or a releaseType resource equal to "6" hides the manual
        // entry link, and neither check ever shows it again.
        int inputType = getIntent().getIntExtra("toType",0);
        if(inputType == 1){
            inputTextView.setVisibility(View.GONE);
        }
        if("6".equals(getResources().getString(R.string.releaseType))){
            inputTextView.setVisibility(View.GONE);
        }
        inputTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showManualInputDialog();
            }
        });
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        captureManager = new CaptureManager(this, barcodeView);
        // The manager reads its scan options from the launching intent and any saved state before
        // decoding is started below.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // If the call with CAMERA returns false, the request flow runs and decoding waits for its
        // granted callback; otherwise decoding starts at once.
        if (!com.yanzhenjie.permission.b_2.a(this, Manifest.permission.CAMERA)) {
            requestCameraPermission();
        } else {
            captureManager.decode();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first, and the activity's default handling runs only when
        // the view does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    private void requestCameraPermission() {
        // The callback passed to a starts decoding. The callback passed to b joins the refused
        // permission names with "、" and shows them in a dialog that cannot be cancelled, offering
        // settings or closing the screen.
        com.yanzhenjie.permission.b_2.a(this).a().a(com.yanzhenjie.permission.d.a_2.b).a(new RuntimeRationale()).a(new com.yanzhenjie.permission.a_2<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                captureManager.decode();
            }
        }).b(new com.yanzhenjie.permission.a_2<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                List<String> permissionNames = com.yanzhenjie.permission.d.a(AnyOrientationCaptureActivity.this.activity, permissions);
                String messageNew = getResources()
                        .getString(R.string.message_permission_always_failed,
                                TextUtils.join("、", permissionNames));
                new AlertDialog.Builder(AnyOrientationCaptureActivity.this.activity)
                        .setCancelable(false)
                        .setTitle(AnyOrientationCaptureActivity.this.getString(R.string.trip))
                        .setMessage(messageNew)
                        .setPositiveButton(AnyOrientationCaptureActivity.this.getString(R.string.go_setting),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openPermissionSettings();
                            }
                        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        }).start();
    }

}
