/*
 * Shows the signed-in user's stored profile and lets them change the nickname. init reads the
 * name, college and class, phone and nickname from the preferences. Saving sends the trimmed
 * nickname for the stored ROLE_ID; when the reply's data array has a first entry, its NICKNAME is
 * stored and flag is set. The back key and the return button both go through onBackPressed, which
 * always returns RESULT_OK with flag, and flag is 0 unless a save succeeded.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: the signed-in user's name, class and phone as stored at sign-in, and the nickname, which can be
 * changed (updateUserInfoByInput). Returning, it tells the Me tab with "flag" 1 that the nickname changed.
 */
public class PersonInfoActivity extends ImmersiveBaseActivity {
    private EditText nicknameEdit;
    /**
     * 0 until a save reply carries data, then 1 for the rest of the page's life, even if later
     * saves fail.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        ((TextView) findViewById(R.id.tv_name)).setText("姓名: " + preferenceUtils.getString("ROLE_USERNAME", ""));
        // The class name, shown after the college name with a space between.
        String unit = preferenceUtils.getString("BJMC", "");
        ((TextView) findViewById(R.id.tv_class)).setText(preferenceUtils.getString("XYMC", "") + " " + unit);
        ((TextView) findViewById(R.id.tv_phone)).setText("手机号: " + preferenceUtils.getString("SJH", ""));
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        nicknameEdit.setText(preferenceUtils.getString("NICKNAME", ""));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that flag is returned on both exits.
                onBackPressed();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
    }

    private void saveNickname() {
        String nickname = nicknameEdit.getText().toString().trim();
        // The text is trimmed first, so spaces alone count as empty and nothing is sent.
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("updateUserInfoByInput");
        params.put("username", preferenceUtils.getString("ROLE_ID", ""));
        params.put("nickname", nickname);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONArray data = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
                    // An empty data array leaves the stored nickname and flag unchanged and shows
                    // no message.
                    if (data.length() > 0) {
                        // Stores the NICKNAME the server returns, not the typed text.
                        preferenceUtils.put("NICKNAME", Function.getInstance().getString(data.getJSONObject(0), "NICKNAME"));
                        flag = 1;
                        showToast("保存成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        // RESULT_OK is sent even when nothing changed; the caller tells the cases apart by flag.
        setResult(RESULT_OK, intent);
        finish();
    }
}
