/*
 * Searches the phone book from the typed text and lists the matches with PhoneDetailListActivity's
 * adapter and parser. Nothing is loaded at start: getData runs only from the search button. Each
 * search clears and refills the shared phones list, and tv_phone_search_nodata shows when there
 * are no results.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Searches the office phone book of every department by name or number.
 */
public class SearchePhoneActivity extends ImmersiveBaseActivity {
    private EditText searchInput;
    private ListView phoneList;
    private TextView noDataText;
    private PhoneDetailListActivity.PhoneAdapter adapter;
    /**
     * The same instance is bound to the shared PhoneAdapter, so it is refilled in place, never
     * replaced.
     */
    private final List<String[]> phones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("搜索电话");
        searchInput = (EditText) findViewById(R.id.et_search_phone);
        phoneList = (ListView) findViewById(R.id.lv_phone_search);
        noDataText = (TextView) findViewById(R.id.tv_phone_search_nodata);
        adapter = new PhoneDetailListActivity.PhoneAdapter(this, phones);
        phoneList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused
        // below.
        String text = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入姓名或号码");
            // No request is sent and the earlier results stay on screen.
            return;
        }
        ServerRequestParams params = new ServerRequestParams("searchDepartmentPhones");
        params.put("searchText", text);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                phones.clear();
                try {
                    // The shared parser gives each match as {name, phone, department}; a parse
                    // error leaves the list empty, since it was cleared just above.
                    phones.addAll(PhoneDetailListActivity.parsePhones(content));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Only the no-data text is toggled; the list view stays visible and is simply
                // empty when nothing matches.
                noDataText.setVisibility(phones.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
