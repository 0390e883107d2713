/*
 * Shows a paged list of alarm records for the user whose ROLE_ID and schoolCode are stored in
 * preferences. init wires the views and adapter and fetches page 1. Pull-down resets pageNumber to
 * 1, while the adapter's load-more callback increments it after a delay, and both go through
 * getData. The response handler clears policeList on page 1, appends each page, and tells the
 * adapter whether more pages may follow. Tapping a row opens the detail screen for a result, and a
 * matching result updates that row in place.
 */
package com.valnorix.cplusschool.appwidget;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.adapter.PoliceDetailListAdapter;
import com.valnorix.cplusschool.appwidget.bean.PoliceDatailBeen;
import com.valnorix.cplusschool.appwidget.bean.PoliceDetailListBeen;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class PoliceDetailListActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView returnView;


    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * One-based page index shared by the refresh listener, the load-more callback, the failure
     * rollback and handleData, which clears the list only when it equals 1.
     */
    private int pageNumber = 1;
    /**
     * Page size sent to the server and also the threshold for deciding that the last page has been
     * reached.
     */
    private int pageCount = 10;


    private PoliceDetailListAdapter adapter;
    private List<PoliceDatailBeen> policeList;

    public static int RESULTCODE = 69;

    private SharePreferenceUtils preferenceUtils;


    @Override
    public void getData() {

        ServerRequestParams params = new ServerRequestParams("obaGetAlarmListByUserid");

        // The user id sent is whatever is stored under ROLE_ID; both values default to an empty
        // string when absent.
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("schoolCode", preferenceUtils.getString("schoolCode", ""));

        params.put("page", pageNumber);
        params.put("pageCount",pageCount);

        String  userCenter_Url = AppConfig.secondaryApiUrl;

        e.a(this).a(  userCenter_Url,params, new BaseJsonHandler(this,false,params){

            @Override
            public void handleData(String json){

                try {
                    // Clearing happens inside the response, so the old rows stay in the list until
                    // the first page arrives.
                    if (pageNumber == 1) {
                        policeList.clear();
                    }
                    PoliceDetailListBeen been = JsonParser.fromJson(json, PoliceDetailListBeen.class);
                    if (been != null && been.getData() != null) {
                        List<PoliceDatailBeen> list = been.getData();
                        policeList.addAll(list);
                        // A short page means no further pages: with pageCount 10, a response of 7
                        // rows ends load-more, while exactly 10 rows allows another request.
                        if (list.size() < pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    } else {
                        // A missing body or missing data also ends load-more, so an unparsable or
                        // empty result stops further paging.
                        adapter.loadMoreEnd();
                    }

                }catch (Exception e){

                    // A failure here is only printed; if pageNumber was 1, the list has already
                    // been cleared by this point.
                    e.printStackTrace();

                }
            }



            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                // handleData changes policeList without notifying the adapter, so this call is
                // where the shown rows catch up with it, after refreshLayout.d() is called.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Marks load-more as failed so the adapter can offer a retry. pageNumber is
                // rolled back so the retry requests the same page again.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter.loadMoreFail();
            }
        });

    }

    @Override
    public void init() {

        preferenceUtils = new SharePreferenceUtils(this);

        refreshLayout = findViewById(R.id.tRefreshLayout);
        recyclerView = findViewById(R.id.policelist);
        returnView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("报警列表");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout's own load-more is off; paging is driven by the adapter's load-more
        // listener set in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        policeList = new ArrayList<>();

        adapter = new PoliceDetailListAdapter(policeList);

        recyclerView.setAdapter(adapter);

        getData();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data, came back with RESULT_OK and answer the RESULTCODE request
        // are handled.
        if (resultCode == RESULT_OK && requestCode == RESULTCODE && data != null) {
            int isEdit = data.getIntExtra("isEdit", -1);
            int position = data.getIntExtra("position", -1);
            // Both extras default to -1, so the row is changed only when the detail screen
            // supplied both; position is the index the item click put into the launch intent.
            if (isEdit > -1 && position > -1) {
                PoliceDatailBeen policeDatailBeen=policeList.get(position);
                policeDatailBeen.setAri_status("4");
                adapter.notifyItemChanged(position);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.police_detail_list);

        // init must run before setListener, because the listeners are attached to returnView,
        // refreshLayout and the adapter that init creates.
        init();
        setListener();

    }


    @Override
    public void setListener() {

        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {

                pageNumber =1;

                getData();

            }
        });


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // pageNumber is incremented only when this delayed task runs, 500 ms after
                        // the adapter asks for more rows.
                        pageNumber++;

                        getData();

                    }
                },500);


            }
        }, recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(PoliceDetailListActivity.this,PoliceDetailActivity.class);

                // Passes the id, current status and index of the tapped row; the index comes back
                // in the result and selects the row to update.
                intent.putExtra("ari_id",policeList.get(position).getAri_id());

                intent.putExtra("policestate",policeList.get(position).getAri_status());

                intent.putExtra("position", position);

                startActivityForResult(intent, RESULTCODE);



            }
        });
    }
}
