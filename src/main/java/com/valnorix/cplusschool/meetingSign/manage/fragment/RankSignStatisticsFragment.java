/*
 * Shows, for one sign-in activity, how many people signed in at each rank, as a pie chart above a
 * two-column grid. newInstance stores the activity id, a sign count and a SignBean as arguments;
 * onCreateView inflates the layout, initViews builds the views and starts the first load, and
 * initListeners wires the taps. loadData posts a "getRankSignStatistics" request, and its
 * handleData callback refills the entries, names and dataList lists in step before drawing the
 * chart. The grid adapter and the chart both color item i from the shared colors list, so each
 * grid square matches its slice, and tapping a cell opens SignListDetailActivity for that rank.
 */
package com.valnorix.cplusschool.meetingSign.manage.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.bean.RankSignStatisticsBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.SignListDetailActivity;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankSignStatisticsFragment extends Fragment {

    private View rootView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private PieChart pieChart;
    private RankStatisticsAdapter adapter;
    /**
     * entries, names and dataList are parallel: index i in each comes from the same DataBean, and
     * all three are cleared together in handleData.
     */
    private List<Entry> entries;
    private RelativeLayout chartLayout;
    private Activity activity;
    /**
     * Re-read from the arguments on every loadData; the detail intent sends whatever value is held
     * here, which is "" until the first load.
     */
    private String caId = "";
    /**
     * Taken from the "isSignCount" argument; zero hides the whole chart area.
     */
    private int signCount = 0;
    /**
     * Two fixed decimals, e.g. 33.3333 becomes "33.33", used by the chart's value formatter.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private List<String> names = new ArrayList<>();
    private List<RankSignStatisticsBean.DataBean> dataList = new ArrayList<>();
    /**
     * Filled by buildColors and read by the grid adapter by position, so it must hold at least as
     * many colors as dataList has items.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents, views and resources inside callbacks.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the container attaches the view itself.
        rootView = inflater.inflate(R.layout.rank_signin_statistics, container, false);
        // initViews must run before initListeners, because the adapter, refresh layout and no-data
        // image that get listeners are created there; swapping them would dereference null fields.
        initViews(rootView);
        initListeners();
        return rootView;
    }

    protected void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dataList, the same list the adapter displays.
                RankSignStatisticsBean.DataBean data = dataList.get(position);
                switch (view.getId()) {
                    case R.id.ranklayoutid:
                        Intent intent = new Intent(activity, SignListDetailActivity.class);
                        intent.putExtra("ca_id", caId);
                        intent.putExtra("zwjb", data.getDzzwjbm());
                        intent.putExtra("state", 1);
                        // Title is the rank name followed by the "职级" suffix.
                        intent.putExtra("titleval", data.getZwmc() + "职级");
                        Bundle bundle = new Bundle();
                        // Forwards the SignBean this fragment received, unchanged.
                        bundle.putSerializable("signBean", getArguments().getSerializable("signBean"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay it reloads the whole list, not a next page, since
                // handleData clears dataList before refilling it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                }, 500);
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries the load.
                loadData(false);
            }
        });
    }


    protected void initViews(View view) {
        chartLayout = view.findViewById(R.id.chartlayout);
        pieChart = view.findViewById(R.id.rank_chart);
        setupChart(pieChart);
        entries = new ArrayList<>();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.rank_sign_list);
        // Only pull-down refresh is enabled here; load-more end and fail states are driven through
        // the adapter instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        ProgressLayout header = new ProgressLayout(activity);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        noDataImage = view.findViewById(R.id.iv_dis);
        // Two columns, spaced 10 dp converted to pixels by DensityUtils.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(activity, 10), false));
        adapter = new RankStatisticsAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // The Serializable is unboxed from the Integer stored by newInstance, so the fragment must
        // be created through newInstance or this unboxing has no value to read.
        signCount = (int) getArguments().getSerializable("isSignCount");
        if (signCount == 0) {
            chartLayout.setVisibility(View.GONE);
        }
        loadData(false);
    }

    /**
     * All three values are stored as Serializable, and isSignCount is autoboxed to Integer.
     */
    public static RankSignStatisticsFragment newInstance(SignBean signBean, String caId, int isSignCount) {
        RankSignStatisticsFragment fragment = new RankSignStatisticsFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("ca_id", caId);
        arg.putSerializable("isSignCount", isSignCount);
        arg.putSerializable("signBean", signBean);
        fragment.setArguments(arg);
        return fragment;
    }

    private void loadData(boolean isProDia) {
        // Read again on each call so the detail intent always has the current id.
        caId = (String) getArguments().getSerializable("ca_id");
        ServerRequestParams params = new ServerRequestParams("getRankSignStatistics");
        params.put("ca_id", caId);
        // The handler gets the activity, the isProDia flag and the same params; the overrides
        // below update the lists and views.
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, isProDia, params) {
            @Override
            public void handleData(String response) {
                // Clearing first makes every load replace the data rather than append to it.
                entries.clear();
                names.clear();
                dataList.clear();
                RankSignStatisticsBean bean = JsonParser.fromJson(response, RankSignStatisticsBean.class);
                // With a null bean or empty data the lists stay empty and the chart keeps whatever
                // it drew before; only the grid side switches to the no-data layout.
                if (bean == null || bean.getData().size() <= 0) {
                    adapter.loadMoreEnd();
                } else {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        RankSignStatisticsBean.DataBean dataBean = bean.getData().get(i);
                        // Each slice value is that rank's count; with percent values on, counts 3
                        // and 1 draw as 75% and 25%.
                        entries.add(new Entry(dataBean.getCount(), 0));
                        names.add(dataBean.getZwmc());
                    }
                    setPieData(entries, 0);
                    // Added after the chart is built but in the same order, so grid position i
                    // matches slice i and names[i].
                    dataList.addAll(bean.getData());
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                if (dataList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int errorCode, String message, Throwable throwable) {
                super.a(errorCode, message, throwable);
                // Shows the no-data layout on error even if earlier data is still in dataList.
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }


    private void setupChart(PieChart pieChart) {
        pieChart.setDescription("");
        // Shown until setData is first called.
        pieChart.setNoDataText("暂无数据");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        //设置扇区文字是否显示
        pieChart.setDrawSliceText(false);
        // 是否绘制中间空洞
        pieChart.setDrawHoleEnabled(true);
        // 中间透明圆圈颜色
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);
        // 中间空洞半径
        pieChart.setHoleRadius(40f);
        // 扇区边界透明区域半径
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(true);
        // Slice values are shown as shares of the total instead of raw counts.
        pieChart.setUsePercentValues(true);
        //设置第一个起始点
        pieChart.setRotationAngle(0);
        //通过手指点击设置是否可以转动图表
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        //设置数据变化时候的动画效果
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        Legend legend = pieChart.getLegend();
        //分类颜色表示块与名称间距
        legend.setXEntrySpace(2f);
        //分类颜色表示块与行间距
        legend.setYEntrySpace(2f);
        //是否显示分类信息
        legend.setEnabled(false);
        //文字是否自动换行
        legend.setWordWrapEnabled(true);
    }

    /**
     * Builds a data set from the entries, colors it with buildColors and pushes it to the chart;
     * the range argument is not read.
     */
    private void setPieData(List<Entry> entries, int range) {
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setSliceSpace(2);
        //点击item突出大小
        pieDataSet.setSelectionShift(5f);
        //设置是否显示值
        pieDataSet.setDrawValues(false);
        //设置颜色集合
        pieDataSet.setColors(buildColors(entries.size()));

        // names supplies one label per entry, aligned by index.
        PieData mPieData = new PieData(names, pieDataSet);
        mPieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero or negative values format as an empty string; others use two decimals.
                if (value > 0.0f) {
                    return decimalFormat.format(value);
                } else {
                    return "";
                }
            }
        });
        mPieData.setValueTextSize(12f);
        mPieData.setValueTextColor(activity.getResources().getColor(R.color.white));
        pieChart.setData(mPieData);
        pieChart.setCenterText("");
        // 撤销所有的亮点
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    public class RankStatisticsAdapter extends BaseQuickAdapter<RankSignStatisticsBean.DataBean, BaseViewHolder> {

        public RankStatisticsAdapter(@Nullable List<RankSignStatisticsBean.DataBean> data) {
            super(R.layout.rank_signin_statistics_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RankSignStatisticsBean.DataBean item) {
            helper.setText(R.id.rank_name, item.getZwmc());
            helper.setText(R.id.rank_count, item.getCount() + "人");
            // Uses the adapter position as the index into colors, the same index the pie slice for
            // this item got.
            helper.getView(R.id.square).setBackgroundColor(colors.get(helper.getAdapterPosition()));
            // Registers the cell so taps reach the onItemChildClick listener set in initListeners.
            helper.addOnClickListener(R.id.ranklayoutid);
        }
    }

    /**
     * Appends a 25-color palette to the shared colors field and returns that same list, so chart
     * and adapter read one list that also grows with each call.
     */
    private ArrayList<Integer> buildColors(int size) {
        Integer[] colorsTemp = {Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162),
                Color.rgb(191, 134, 134), Color.rgb(179, 48, 80), Color.rgb(207, 248, 246), Color.rgb(148, 212, 212),
                Color.rgb(136, 180, 187), Color.rgb(118, 174, 175), Color.rgb(42, 109, 130), Color.rgb(217, 80, 138),
                Color.rgb(254, 149, 7), Color.rgb(254, 247, 120), Color.rgb(106, 167, 134), Color.rgb(53, 194, 209),
                Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0), Color.rgb(106, 150, 31),
                Color.rgb(179, 100, 53),
                Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
                Color.rgb(140, 234, 255), Color.rgb(255, 140, 157)};
        // Below 25 one copy is added; otherwise size / 25 is integer division, so size 30 gives 1,
        // the loop runs for j = 0 and 1, and 50 colors are added.
        if (size < 25) {
            // Arrays.asList wraps the array, and addAll copies its elements into colors.
            List<Integer> colorList = Arrays.asList(colorsTemp);
            colors.addAll(colorList);
        } else {
            int i = (int) Math.ceil(size / 25);
            for (int j = 0; j <= i; j++) {
                List<Integer> colorList = Arrays.asList(colorsTemp);
                colors.addAll(colorList);
            }
        }
        return colors;
    }
}
