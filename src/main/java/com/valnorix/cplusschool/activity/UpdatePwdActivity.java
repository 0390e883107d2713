/*
 * Changes the password with "updateUserPassword", sending the stored username and the old and new
 * passwords. commit checks the inputs in order (old not empty, new not empty, confirmation
 * matches, new differs from old) and stops at the first failure with a toast. When handleData
 * runs, the new password is kept as "pwd" after EncryptUtils.encrypt and the screen finishes. With
 * "isForce", the back icon is hidden and back presses are ignored, so success is the only way off
 * the screen shown here.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

/**
 * 修改密码: the old password, the new one twice (updateUserPassword); on success the stored password is the
 * new one. Opened with "isForce" (the main screen found the password too weak) the screen cannot be left
 * before the password is changed, and shows the school's password rule.
 */
public class UpdatePwdActivity extends ImmersiveBaseActivity {
    private EditText oldEdit, newEdit, confirmEdit;
    private boolean isForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // isForce is read before the views are set up because it decides whether the note shows
        // and whether the back icon hides.
        isForce = getIntent().getBooleanExtra("isForce", false);
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        oldEdit = (EditText) findViewById(R.id.et_old_pwd);
        newEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_pwd);
        if (isForce) {
            TextView noteText = (TextView) findViewById(R.id.tv_note);
            noteText.setVisibility(View.VISIBLE);
            // The rule text comes from the stored "encryptPwdNote"; when none is stored, only the
            // fixed warning shows.
            noteText.setText("您的密码强度不足,请修改密码后使用。" + preferenceUtils.getString("encryptPwdNote", ""));
            // The icon is hidden but its listener is still set in setListener; with it gone,
            // onBackPressed is the other exit, and it is also blocked.
            findViewById(R.id.iv_return).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        String oldPwd = oldEdit.getText().toString().trim();
        // final so the handler can store this same value once the change succeeds.
        final String newPwd = newEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        // An empty confirmation with a non-empty new password fails here, since the new password
        // was already checked as non-empty.
        if (!newPwd.equals(confirm)) {
            showToast("两次密码输入不一致，请重新输入");
            return;
        }
        // The comparison is on trimmed text, so "abc " and "abc" count as the same password.
        if (newPwd.equals(oldPwd)) {
            showToast("新密码不能与原密码相同");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("updateUserPassword");
        params.put("username", preferenceUtils.getString("username", ""));
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                // The stored password is replaced only inside handleData, so a failed request
                // leaves the old stored one in place.
                preferenceUtils.put("pwd", EncryptUtils.encrypt(newPwd));
                showToast("修改密码成功");
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With isForce set, a back press does nothing at all; the screen stays until handleData
        // finishes it.
        if (!isForce) {
            super.onBackPressed();
        }
    }
}
