/*
 * Builds a check-in management screen: a pie chart prepared by PieChartManager, two tappable rows
 * for sign state and sign time, and a list of person names shown through
 * ClockSignManageListAdapter with load-more registered on the RecyclerView. init creates the views
 * and adapter. setListener runs after it and attaches the click handlers, the load-more handler
 * and the back button that finishes the activity.
 */
package com.valnorix.cplusschool.signclock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.PieChartManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.signclock.adapter.ClockSignManageListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSignManageActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private PieChart pieChart;
    private RelativeLayout signStateLayout;
    private RelativeLayout signTimeLayout;
    private RecyclerView recyclerView;
    /**
     * The list the adapter is constructed with; it starts empty.
     */
    private List<String> personNames;
    private ClockSignManageListAdapter manageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_manage);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        pieChart = (PieChart) findViewById(R.id.chart_clock_sign_count);
        // Chart styling is handed to the PieChartManager singleton as soon as the view is found.
        PieChartManager.getInstance().initReportChart(pieChart);
        TextView signedText = (TextView) findViewById(R.id.tv_clock_signed);
        TextView unSignText = (TextView) findViewById(R.id.tv_clock_unsign);
        signStateLayout = (RelativeLayout) findViewById(R.id.rl_sign_state);
        signTimeLayout = (RelativeLayout) findViewById(R.id.rl_sign_time);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_sign_list);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Rows are separated by a 10 dp divider, converted to pixels by DensityUtils and drawn in
        // color_F0.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 10), getResources().getColor(R.color.color_F0)));
        personNames = new ArrayList<>();
        manageAdapter = new ClockSignManageListAdapter(personNames);
        recyclerView.setAdapter(manageAdapter);

    }

    @Override
    protected void setListener() {
        super.setListener();
        signStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        signTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Passing recyclerView binds load-more detection to that list.
        manageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, recyclerView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
