package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈: sends the user's opinion and an optional contact number (addFeedBack); an empty opinion is
 * refused before sending. Below, the user's feedback sent so far with its reply (getFeedBackList).
 */
public class FeekBackActivity extends ImmersiveBaseActivity {
    private EditText contentEdit, contactEdit;
    private SimpleAdapter adapter;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feek_back);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "意见反馈" : title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"content", "reply"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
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
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("addFeedBack");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("content", content);
        params.put("contact", contactEdit.getText().toString().trim());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                showToast("提交成功,感谢您的反馈!");
                contentEdit.setText("");
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getFeedBackList");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                rows.clear();
                try {
                    JSONArray data = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("content", Function.getInstance().getString(item, "content"));
                        String reply = Function.getInstance().getString(item, "reply");
                        row.put("reply", reply.isEmpty() ? "待回复" : "回复: " + reply);
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
