/*
 * Shows check-in totals per department for one sign state, as a pie chart above a two-column card
 * grid. onCreateView calls initView, which reads signState from the host activity's intent, sets
 * up the chart and grid and starts the first load, and then initListeners adds the card and retry
 * handlers. The handler in loadStatistics turns each DepartStatisticsBean into a pie Entry and a
 * label. It generates colors only while the colors list is empty, and it gives the same list to
 * the chart and the adapter so each card matches its slice. The entries, departNames and colors
 * lists are fields, so they persist across loads.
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
import com.valnorix.cplusschool.signclock.adapter.ClockSignDepartStatisticsAdapter;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsBean;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsListBean;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClockSignDepartStatisticsFragment extends Fragment {
    /**
     * Saved in onAttach, which runs before onCreateView, so it is set when initView uses it for dp
     * conversion, the request and intents.
     */
    private Context context;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private ClockSignDepartStatisticsAdapter adapter;
    private PieChart pieChart;
    /**
     * Pie slices built by the handler in loadStatistics; an entry's x index is the position of its
     * bean in statistics, which is also its label's index in departNames.
     */
    private List<Entry> entries;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;
    /**
     * Two-decimal pattern used by the chart's value formatter; for example, 12 becomes 12.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private List<String> departNames = new ArrayList<>();
    /**
     * Starts as an empty list so the adapter can be built over it in initView; each parsed reply
     * replaces it.
     */
    private List<DepartStatisticsBean> statistics = new ArrayList<>();
    /**
     * Shared by chart and adapter; filled by ColorUtils.randomColors only when empty, then reused
     * by later loads.
     */
    private List<Integer> colors = new ArrayList<>();
    /**
     * State filter sent with every request; it defaults to 1 and is overwritten in initView from
     * the host intent's signState extra.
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
        View view = inflater.inflate(R.layout.clock_sign_depart_statistics, container, false);
        // initView must run first, because it creates the adapter and finds emptyImage, both of
        // which initListeners dereferences.
        initView(view);
        initListeners();
        return view;
    }
    /**
     * 加载统计数据
     */
    private void loadStatistics() {
        // Builds a checkInDepartmentStatistics request with the current signState and hands it,
        // along with the secondary API URL and a handler, to e.a(context).a.
        ServerRequestParams params = new ServerRequestParams("checkInDepartmentStatistics");
        params.put("state", signState);
        e.a(context).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(context, true, params){
            @Override
            public void handleData(String data) {
                DepartStatisticsListBean bean = JsonParser.parse(data, DepartStatisticsListBean.class);
                // A null bean or null data list leaves statistics, the chart and the grid
                // unchanged.
                if (bean != null && bean.getData() != null) {
                    statistics = bean.getData();
                    // 处理统计数据
                    for (int i = 0; i < statistics.size(); i ++) {
                        // For example, sums 5 and 3 give entries (5, index 0) and (3, index 1)
                        // with labels at indexes 0 and 1, so each slice lines up with its name.
                        int sum = statistics.get(i).getSum();
                        entries.add(new Entry(sum, i));
                        departNames.add(statistics.get(i).getDwbzmc());
                    }
                    // 如果颜色没初始化，把颜色初始化
                    if (colors.size() == 0) {
                        // Colors are sized to the entry count at this point.
                        colors = ColorUtils.randomColors(entries.size());
                    }
                    drawChart(entries, colors);
                    adapter.setColors(colors);
                    adapter.setNewData(statistics);
                }
            }

            @Override
            public void a() {
                // After the base a() step, a non-empty statistics list shows the chart-and-grid
                // layout; an empty one shows the no-data layout instead.
                super.a();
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
     * Takes no arguments; signState comes from the host activity's intent, not from fragment
     * arguments.
     */
    public static ClockSignDepartStatisticsFragment newInstance() {
        return new ClockSignDepartStatisticsFragment();
    }

    protected void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the rl_sign_layout child reacts, opening the person list activity with an
                // intent that carries no extras.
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
                // Reissues the request with the same signState.
                loadStatistics();
            }
        });
    }

    /**
     * 初始化界面
     */
    protected void initView(View view) {
        // getActivity() is available here because the fragment is attached during onCreateView; a
        // missing extra falls back to 1.
        signState = getActivity().getIntent().getIntExtra("signState", 1);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) view.findViewById(R.id.iv_dis);

        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);
        pieChart = (PieChart) view.findViewById(R.id.rank_chart);
        // Chart-wide styling is delegated to PieChartManager before any data arrives.
        PieChartManager.getInstance().initReportChart(pieChart);
        // Created before loadStatistics, whose handler appends to it.
        entries = new ArrayList<>();
        // 设置统计列表
        recyclerView = (RecyclerView) view.findViewById(R.id.rank_sign_list);
        // Two-column grid; the decoration is given the same span count of 2 and a 10dp gap
        // converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        int spacing = DensityUtils.dipToPx(context, 10);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
        // The adapter starts over the empty statistics list; later replies reach it through
        // setNewData.
        adapter = new ClockSignDepartStatisticsAdapter(statistics);
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(false);
        loadStatistics();
    }

    /**
     * 绘制图形
     */
    private void drawChart(List<Entry> entries, List<Integer> colors) {
        // A new data set is built over the given entries on every call, with an empty legend
        // label.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        // Slice values are not drawn, so the formatter and text settings below only matter where
        // value text is drawn.
        dataSet.setDrawValues(false);
        //设置饼体颜色
        dataSet.setColors(colors);
        dataSet.setHighlightEnabled(true);

        // departNames supplies labels by x index, which matches the index i given to each Entry.
        PieData data = new PieData(departNames, dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Positive values get two decimals, e.g. 3.5 becomes 3.50; zero or negative values
                // become an empty string.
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
        // Passing null clears any slice highlighted before the data was replaced.
        pieChart.highlightValues(null);//撤销饼状图选择项
        pieChart.invalidate();
    }

}
