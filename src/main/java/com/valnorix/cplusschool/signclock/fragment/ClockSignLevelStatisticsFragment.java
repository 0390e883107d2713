/*
 * Shows check-in totals grouped by level for one sign state, as a pie chart above a two-column
 * card grid, reusing the department statistics layout and DepartStatisticsBean. onCreateView calls
 * initView, which reads signState from the host intent, builds the chart and grid, and makes the
 * first load with the progress flag false; initListeners then adds the card and retry handlers.
 * Each reply clears the shared entries and departNames lists before rebuilding them, so a reload
 * replaces the slices rather than adding to them. Colors are generated only while the colors list
 * is empty, and the same list goes to both the chart and the adapter.
 */
package com.valnorix.cplusschool.signclock.fragment;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.ColorUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.PieChartManager;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.signclock.ClockSignDetailPersonListActivity;
import com.valnorix.cplusschool.signclock.adapter.ClockSignLevelStatisticsAdapter;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsBean;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsListBean;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClockSignLevelStatisticsFragment extends Fragment {
    /**
     * Set in onAttach, before onCreateView, so initView can use it for dp conversion and the
     * request.
     */
    private Context context;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private ClockSignLevelStatisticsAdapter adapter;
    private PieChart pieChart;
    /**
     * Pie slices rebuilt on each reply; entry i belongs to bean i in statistics and label i in
     * departNames.
     */
    private List<Entry> entries;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Formats positive slice values to two decimals, such as 7 to 7.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private List<String> departNames = new ArrayList<>();
    private List<DepartStatisticsBean> statistics = new ArrayList<>();
    /**
     * Filled once by ColorUtils.randomColors while empty, then shared by the chart and the cards.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * Sent as the state parameter; initView replaces the default 1 with the host intent's
     * signState extra.
     */
    private int signState = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the department fragment, so the ids looked up in initView come
        // from that file.
        View view = inflater.inflate(R.layout.clock_sign_depart_statistics, container, false);
        // initView creates the adapter and emptyImage that initListeners needs, so the order
        // matters.
        initView(view);
        initListeners();
        return view;
    }

    public static ClockSignLevelStatisticsFragment newInstance() {
        return new ClockSignLevelStatisticsFragment();
    }

    protected void initListeners() {
        // Only a tap on rl_sign_layout responds; it opens the person list activity without passing
        // the tapped position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_sign_layout:
                        // 跳转到人员详情列表
                        Intent intent = new Intent(context, ClockSignDetailPersonListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the empty image passes true, while the first load in initView
                // passes false.
                loadStatistics(true);
            }
        });
    }

    /**
     * 初始化界面
     */
    protected void initView(View view) {
        // Reads the filter from the host activity; with no signState extra it stays 1.
        signState = getActivity().getIntent().getIntExtra("signState", 1);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) view.findViewById(R.id.iv_dis);

        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
        pieChart = (PieChart) view.findViewById(R.id.rank_chart);
        // Applies the shared chart styling before data is set.
        PieChartManager.getInstance().initReportChart(pieChart);
        entries = new ArrayList<>();
        // 设置统计列表
        recyclerView = (RecyclerView) view.findViewById(R.id.rank_sign_list);
        // Grid of two columns; the spacing decoration is told the same count and a 10dp gap in
        // pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        int spacing = DensityUtils.dipToPx(context, 10);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
        adapter = new ClockSignLevelStatisticsAdapter(statistics);
        recyclerView.setAdapter(adapter);
        // No load-more footer; the whole list arrives through setNewData.
        adapter.setEnableLoadMore(false);
        loadStatistics(false);
    }

    /**
     * 加载统计数据
     */
    private void loadStatistics(boolean isProgress) {
        // Same request shape as the department view but with method checkInLevelStatistics;
        // isProgress is passed to BaseJsonHandler as its second argument.
        ServerRequestParams params = new ServerRequestParams("checkInLevelStatistics");
        params.put("state", signState);
        e.a(context).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(context, isProgress, params){
            @Override
            public void handleData(String data) {
                DepartStatisticsListBean bean = JsonParser.parse(data, DepartStatisticsListBean.class);
                // With no parsed bean or no data list, nothing below runs and the previous chart
                // and grid remain.
                if (bean != null && bean.getData() != null) {
                    statistics = bean.getData();
                    // Clearing first keeps entries and departNames the same length as statistics;
                    // for example, a reload returning 2 beans after 3 leaves exactly 2 slices.
                    entries.clear();
                    departNames.clear();
                    // 处理统计数据
                    for (int i = 0; i < statistics.size(); i ++) {
                        int sum = statistics.get(i).getSum();
                        // For example, a bean with sum 4 at position 2 becomes Entry(4, 2), whose
                        // label is departNames index 2.
                        entries.add(new com.github.mikephil.charting.data.Entry(sum, i));
                        departNames.add(statistics.get(i).getDwbzmc());
                    }
                    // 如果颜色没初始化，把颜色初始化
                    if (colors.size() == 0) {
                        // The colors are sized to the entry count of the reply that finds the list
                        // empty, and later replies reuse that list.
                        colors = ColorUtils.randomColors(entries.size());
                    }
                    drawChart(entries, colors);
                    adapter.setColors(colors);
                    adapter.setNewData(statistics);
                }
            }

            @Override
            public void a() {
                super.a();
                // After the base a() step, a non-empty list shows the data layout; an empty one
                // swaps in the no-data layout.
                if (statistics != null && statistics.size() > 0) {
                    dataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 绘制图形
     */
    private void drawChart(List<Entry> entries, List<Integer> colors) {
        // A fresh data set over the rebuilt entries, with an empty legend label.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        // Values are not drawn on slices, so the formatter below only applies where value text is
        // drawn.
        dataSet.setDrawValues(false);
        //设置饼体颜色
        dataSet.setColors(colors);
        dataSet.setHighlightEnabled(true);

        // Labels are matched to entries by the x index assigned in loadStatistics.
        PieData data = new PieData(departNames, dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero or negative values yield an empty string; positive ones use the two-decimal
                // pattern.
                if (value > 0) {
                    return decimalFormat.format(value);
                } else {
                    return "";
                }
            }
        });
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.gray666)); // 设置所有DataSet内数据实体（百分比）的文本颜色
        pieChart.setData(data); //装入数据
        pieChart.setCenterText("");
        // Clears the selection left over from the previous data before redrawing.
        pieChart.highlightValues(null);//撤销饼状图选择项
        pieChart.invalidate();
    }

}
