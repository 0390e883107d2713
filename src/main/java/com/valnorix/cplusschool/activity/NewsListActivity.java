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
 * 新闻 (style 0) and 讲座 (style 1): the news items of the kind (getNewsList), newest as the server
 * orders them; a tap opens the item's page, or its text when it has no page.
 */
public class NewsListActivity extends ImmersiveBaseActivity {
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
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "新闻" : title);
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
                Intent intent = new Intent(NewsListActivity.this, CommonWebViewActivity.class);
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
        ServerRequestParams params = new ServerRequestParams("getNewsList");
        params.put("style", String.valueOf(getIntent().getIntExtra("style", 0)));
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
                        row.put("title", Function.getInstance().getString(item, "news_title"));
                        row.put("info", Function.getInstance().getString(item, "time"));
                        row.put("url", Function.getInstance().getString(item, "url"));
                        row.put("content", Function.getInstance().getString(item, "news_Info"));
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
