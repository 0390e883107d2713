package com.valnorix.cplusschool.SerchFly;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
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
 * 送水预约: books drinking water to an address (addWaterOrder: address, number of buckets, phone) and lists
 * the user's bookings (getWaterOrderList); an empty address or no bucket count is refused.
 */
public class SearchFlyActivity extends ImmersiveBaseActivity {
    private EditText addressEdit, countEdit, phoneEdit;
    private SimpleAdapter adapter;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fly);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "送水预约" : title);
        addressEdit = (EditText) findViewById(R.id.et_address);
        countEdit = (EditText) findViewById(R.id.et_count);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.setText(preferenceUtils.getString("SJH", ""));
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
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
        String address = addressEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入送水地址");
            return;
        }
        if (TextUtils.isEmpty(count) || Integer.parseInt(count) < 1) {
            showToast("请输入桶数");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("addWaterOrder");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("address", address);
        params.put("count", count);
        params.put("phone", phoneEdit.getText().toString().trim());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                showToast("预约成功");
                countEdit.setText("");
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getWaterOrderList");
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
                        row.put("title", Function.getInstance().getString(item, "address") + "  "
                                + Function.getInstance().getString(item, "count") + "桶");
                        row.put("info", Function.getInstance().getString(item, "time") + " "
                                + Function.getInstance().getString(item, "state"));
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
