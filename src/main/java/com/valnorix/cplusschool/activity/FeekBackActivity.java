/*
 * Feedback screen built on TileListActivity, with its own layout holding the two input fields. The
 * submit button sends the trimmed opinion and contact in one addFeedBack request. On success, the
 * list below is reloaded through getData with getFeedBackList, so the new entry appears under the
 * form.
 */
package com.valnorix.cplusschool.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ab.http.e;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * 意见反馈: sends the user's opinion and an optional contact number (addFeedBack); an empty opinion is
 * refused before sending. Below, the user's feedback sent so far with its reply (getFeedBackList).
 */
public class FeekBackActivity extends TileListActivity {
    private EditText contentEdit, contactEdit;

    @Override
    protected int layoutId() {
        return R.layout.feek_back;
    }

    @Override
    protected String title() {
        return tileTitle("意见反馈");
    }

    @Override
    protected void init() {
        // The fields are looked up after super.init, like every other view in this layout.
        super.init();
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // The text is trimmed first, so an opinion made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            // Nothing is sent, and the typed text stays in the field.
            return;
        }
        ServerRequestParams params = userParams("addFeedBack");
        params.put("content", content);
        // The contact is optional and may be sent as an empty string.
        params.put("contact", contactEdit.getText().toString().trim());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                showToast("提交成功,感谢您的反馈!");
                // Only the opinion is cleared; the contact stays filled for the next submission.
                contentEdit.setText("");
                // Reloads the list so it shows what the server now returns, including the entry
                // just sent.
                getData();
            }
        });
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getFeedBackList");
    }

    @Override
    protected boolean showsLoading() {
        return false;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        String reply = str(item, "reply");
        // isEmpty is called on str's result, so this relies on str never returning null; for
        // example, a reply of ok shows as 回复: ok.
        return newRow(str(item, "content"), reply.isEmpty() ? "待回复" : "回复: " + reply);
    }
}
