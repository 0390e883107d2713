/*
 * Sets up a person list screen: a RecyclerView inside a TwinklingRefreshLayout with a progress
 * header, an adapter created without data, and a back button that finishes the activity. init
 * configures the views and creates the adapter, so it must run before setListener attaches
 * listeners to that adapter and to the refresh layout.
 */
package com.valnorix.cplusschool.signclock;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.signclock.adapter.ClockSignDetailPersonListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

public class ClockSignDetailPersonListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView personRecycler;
    private ClockSignDetailPersonListAdapter personAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_detail_person_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        personRecycler = (RecyclerView) findViewById(R.id.rlv_person_list);

        // Bottom load-more in the refresh layout is off; load-more is registered on the adapter in
        // setListener instead.
        refreshLayout.setEnableLoadmore(false);
        // The header is a ProgressLayout drawn in logo_color and floats over the content. Its
        // height is 140, and a drag can stretch it to 240.
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(personRecycler);

        personRecycler.setLayoutManager(new MyLinearLayoutManager(activity));
        new ArrayList<>();
        // Built with no list, so the screen starts empty.
        personAdapter = new ClockSignDetailPersonListAdapter();
        personRecycler.setAdapter(personAdapter);

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Load-more is bound to personRecycler, the same view the refresh layout targets.
        personAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                personRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                },500);

            }
        },personRecycler);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
