package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
 * 办事指南 (type 1; type 2 the rules): the guide's items (getServiceGuideList by type); a tap shows
 * the item's text.
 */
public class BanshiActivity extends ImmersiveBaseActivity {
    private TextView infoText;
    private SimpleAdapter adapter;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_title_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "办事指南" : title);
        infoText = (TextView) findViewById(R.id.tv_info);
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
        ((ListView) findViewById(R.id.lv_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> row = rows.get(position);
                Intent intent = new Intent(BanshiActivity.this, CommonWebViewActivity.class);
                intent.putExtra("title", row.get("title"));
                if (!TextUtils.isEmpty(row.get("url"))) {
                    intent.putExtra("url", row.get("url"));
                } else {
                    intent.putExtra("data", row.get("content"));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getServiceGuideList");
        params.put("type", String.valueOf(getIntent().getIntExtra("type", 1)));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                rows.clear();
                try {
                    JSONObject json = new JSONObject(content);
                    JSONArray data = new JSONArray(Function.getInstance().getString(json, "data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("title", Function.getInstance().getString(item, "title"));
                        row.put("info", "");
                        row.put("url", "");
                        row.put("content", Function.getInstance().getString(item, "content"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.rl_nodata).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
