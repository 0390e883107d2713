/*
 * Runs a title search when asked and shows the matches in a list, each of which opens its
 * message's detail. The search button trims the text, refuses empty input and sends
 * getWebMessagesList; handleData refills newsList, and the overridden a() redraws the list and
 * chooses between the list and the no-data view. The showSendMsg value from the last response goes
 * to every detail opened.
 */
package com.valnorix.cplusschool.stationnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.util.json.JsonParser;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsListAdapter;
import com.valnorix.cplusschool.stationnews.bean.StationNewsBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索站内信: inbox messages whose title holds the typed text.
 */
public class StationNewsSearchActivity extends ImmersiveBaseActivity {
    private EditText searchEdit;
    private RecyclerView listView;
    private View noDataLayout;
    private List<StationNewsBean> newsList;
    private StationNewsListAdapter adapter;
    /**
     * Taken from the most recent search that returned data, and false before any search.
     */
    private boolean showSendMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        listView = (RecyclerView) findViewById(R.id.rlv_station_news);
        noDataLayout = findViewById(R.id.rl_nodata);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The activity keeps this list and changes it in place, and every later change is followed
        // by a notify call on the adapter.
        newsList = new ArrayList<>();
        adapter = new StationNewsListAdapter(newsList);
        listView.setAdapter(adapter);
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
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a query of only spaces counts as empty and sends no request.
                String text = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入搜索内容");
                    return;
                }
                search(text);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("newsBean", (Serializable) newsList.get(position));
                intent.putExtra("isShowSendMsg", showSendMsg);
                startActivity(intent, StationNewDetatilActivity.class);
                // The row is marked state 1 locally as soon as its detail opens, and only that row
                // is redrawn, so the list updates without a new search.
                newsList.get(position).setState(1);
                StationNewsSearchActivity.this.adapter.notifyItemChanged(position);
            }
        });
    }

    private void search(String text) {
        ServerRequestParams params = new ServerRequestParams("getWebMessagesList");
        params.put("state", 1);
        params.put("title", text);
        // One page of at most 100 matches is requested; later pages are never asked for.
        params.put("page", 1);
        params.put("pageCount", 100);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                // Cleared before parsing, so a response that parses to null or carries no data
                // leaves an empty list and brings up the no-data view.
                newsList.clear();
                StationNewsListBean bean = JsonParser.fromJson(data, StationNewsListBean.class);
                if (bean != null && bean.getData() != null) {
                    showSendMsg = bean.isShowSendMsg();
                    newsList.addAll(bean.getData());
                }
            }

            @Override
            public void a() {
                super.a();
                // Visibility follows the list size: zero matches hide the list and show rl_nodata,
                // and one or more do the reverse.
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(newsList.size() > 0 ? View.GONE : View.VISIBLE);
                listView.setVisibility(newsList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
