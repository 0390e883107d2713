/*
 * Lets the user pick one auditor from a server list and hands that choice back to the caller. init
 * sets up the list and an adapter over persons, turns off load-more and requests the auditor list.
 * handleData replaces the contents of persons and only then attaches the adapter to the
 * RecyclerView. Tapping a row returns the chosen ShortMessagePersonBean under "perBean" with
 * RESULT_OK and closes the screen.
 */
package com.valnorix.cplusschool.shortMessages;

import app.util.json.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageApproveSelectPersonAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ShortMessageApproveSelectListActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView returnIcon;
    private RecyclerView listView;
    private ShortMessageApproveSelectPersonAdapter personAdapter;

    private List<ShortMessagePersonBean> persons;


    /**
     * Sends no paging parameters, so one response is expected to hold the whole list. persons is
     * cleared first, so a response replaces the previous rows rather than adding to them.
     */
    private void loadAuditors() {
        ServerRequestParams params = new ServerRequestParams("getSmsMessageAuditorList");
        e.a(this).a(AppConfig.secondaryApiUrl,
                params, new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String responseString) {
                        persons.clear();
                        ShortMessagePersonListBean personBean = JsonParser.parse(responseString, ShortMessagePersonListBean.class);
                        if (personBean != null && personBean.getData().size() > 0) {
                            persons.addAll(personBean.getData());
                        }
                        // The adapter is attached only here, so the RecyclerView shows nothing
                        // until this response is handled.
                        listView.setAdapter(personAdapter);
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择审批人");

        listView = (RecyclerView) findViewById(R.id.rlv_person_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this,
                1, 1, getResources().getColor(R.color.color_F0)));

        persons = new ArrayList<>();
        personAdapter = new ShortMessageApproveSelectPersonAdapter(persons);
        // Load-more is off because the auditor request has no pages.
        personAdapter.setEnableLoadMore(false);

        loadAuditors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_select_person_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The listener is set on the adapter object before that adapter is attached in
        // loadAuditors, and attaching it later keeps the listener.
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // position indexes persons because the adapter wraps this same list object.
                intent.putExtra("perBean", persons.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult gives the caller RESULT_CANCELED and no "perBean"
                // extra.
                finish();
            }
        });
    }

}
