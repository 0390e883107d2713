/*
 * Keyword search over the regulations. Tapping search trims the input and sends it with type 3,
 * page 1 and pageCount 15, and the reply handler rebuilds results, which DocumentAdapter shows by
 * reference. searched holds the last keyword that got a reply. onBackPressed, reached from both
 * the back key and the return icon, passes it back as searchContent with RESULT_OK. A result row
 * opens RulesDetailActivity with that row's id.
 */
package com.valnorix.cplusschool.guizhangzhidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the regulations by words of their title (type 3); a result opens its detail. Going back
 * hands the searched words to the list ("searchContent").
 */
public class RulesSearchActivity extends ImmersiveBaseActivity {
    private EditText searchEdit;
    private ListView resultList;
    private TextView noDataText;
    private DocumentAdapter adapter;
    private final List<NewBean> results = new ArrayList<>();
    /**
     * Stays empty until a search reply arrives. Going back while it is empty sets no result, so
     * the caller gets the default canceled result.
     */
    private String searched = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        resultList = (ListView) findViewById(R.id.lv_document_list);
        noDataText = (TextView) findViewById(R.id.tv_rules_search_nodata);
        // The adapter is given results itself, so handleData only needs to refill that list and
        // notify.
        adapter = new DocumentAdapter(this, results);
        resultList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the icon also returns searchContent.
                onBackPressed();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RulesSearchActivity.this, RulesDetailActivity.class);
                // Indexes results, the same list the adapter shows, so the position maps to that
                // row's NewBean.
                intent.putExtra("documentId", results.get(position).getNewsID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(searched)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("searchContent", searched));
        }
        finish();
    }

    @Override
    protected void getData() {
        // Trimmed, so input of only spaces is refused like empty input.
        final String text = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入搜索内容");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("searchRegulationListByInput");
        params.put("type", 3);
        params.put("page", 1);
        params.put("keyword", text);
        params.put("pageCount", 15);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                // Records the text captured when search was tapped, not the field's current
                // contents, and only once a reply arrives.
                searched = text;
                results.clear();
                try {
                    // data is read as a string and parsed again as an array. Each element maps id,
                    // title, fwbhnf, releaseDepart and state onto NewBean fields.
                    JSONArray array = new JSONArray(Function.getInstance().getString(new JSONObject(result), "data"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        NewBean bean = new NewBean();
                        bean.setNewsID(Function.getInstance().getString(o, "id"));
                        bean.setNews_title(Function.getInstance().getString(o, "title"));
                        bean.setTime(Function.getInstance().getString(o, "fwbhnf"));
                        bean.setNews_Info(Function.getInstance().getString(o, "releaseDepart"));
                        bean.setState(Function.getInstance().getString(o, "state"));
                        results.add(bean);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                noDataText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
