/*
 * Shows an exam's answer card as a six-column grid and returns the chosen question to the caller.
 * loadTestCards requests the card for the exam id passed in as "tpiId" and rebuilds cards as a
 * flat list: each question type contributes a full-width title entry followed by its question
 * entries. The grid's span lookup reads that same list. Tapping a question entry sets RESULT_OK
 * with its ai_order under "testQueNum" and finishes; pull-down refresh reloads the card.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestCardAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardDataBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineTestCardActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView cardList;
    private OnLineTestCardAdapter cardAdapter;
    private List<TestCardBean> cards;
    private TwinklingRefreshLayout refreshLayout;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("答题卡");
        cardList = (RecyclerView) findViewById(R.id.rlv_card_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more and over-scroll are off, so the only gesture this layout reacts to is
        // pull-down refresh, which reloads the card.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(cardList);
        // The adapter and the span lookup both read this one list, so its order decides what each
        // cell shows and how wide it is.
        cards = new ArrayList<>();
        cardAdapter = new OnLineTestCardAdapter(cards);

        cardList.setAdapter(cardAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        // 题型标题占满一行，题号每行 6 个
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // For example, a type with eight questions yields a title and eight entries. The
                // title fills a row, then the questions fill six cells and then two, leaving four
                // empty before the next title.
                return cards.get(i).isTitle() ? 6 : 1;
            }
        });
        cardList.setLayoutManager(layoutManager);
        loadTestCards();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_card);
        init();
        setListener();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Sets the result to 3 whenever the screen returns to the foreground after being stopped.
        // A later question tap replaces it with RESULT_OK, while the back button keeps 3.
        setResult(3);
    }

    @Override
    protected void setListener() {
        super.setListener();
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Title entries occupy positions too, so taps on them are ignored; only question
                // entries carry a number to return.
                if (!cards.get(i).isTitle()) {
                    Intent intent = new Intent();
                    intent.putExtra("testQueNum", cards.get(i).getAi_order());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadTestCards();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadTestCards() {
        ServerRequestParams params = new ServerRequestParams("oleGetOnlineExamAnswerCardByUserid");
        params.put("examID", getIntent().getStringExtra("tpiId"));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                // Clearing first makes each response replace the card rather than add to it, so a
                // refresh reloads without duplicating entries.
                cards.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    String data = Function.getInstance().getString(object, "data");
                    // The top-level "data" value is read as a string and parsed as an array, and
                    // each element's own "data" is then parsed into a TestCardDataBean. With two
                    // types of three and two questions, cards ends as title, 3 questions, title, 2
                    // questions: seven entries.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String coudata = Function.getInstance().getString(obj, "data");
                        TestCardDataBean testCardBean = JsonParser.fromJson(coudata, TestCardDataBean.class);
                        // The title entry takes the type's eqt_id and eqt_name, and that type's
                        // question entries follow directly after it.
                        TestCardBean card = new TestCardBean(testCardBean.getEqt_id(), testCardBean.getEqt_name(), true, 1);
                        cards.add(card);
                        cards.addAll(testCardBean.getData());
                    }
                    cardAdapter.loadMoreEnd();
                } catch (JSONException ex) {
                    // If parsing stops partway, cards keeps only the entries added before the
                    // error, because the clear has already happened.
                    ex.printStackTrace();
                    cardAdapter.loadMoreFail();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                super.a(statusCode, content, throwable);
                refreshLayout.b();

                cardAdapter.loadMoreFail();
            }

            @Override
            public void a() {
                super.a();
                cardAdapter.notifyDataSetChanged();
                refreshLayout.b();
            }
        });
    }
}
