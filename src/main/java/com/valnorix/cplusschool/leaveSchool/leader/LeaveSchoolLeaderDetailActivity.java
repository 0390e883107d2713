/*
 * Shows leave statistics for one unit chosen on the previous screen, using a pie chart for its
 * totals and a stacked bar chart with one bar per class. onCreate inflates the layout, and init
 * binds views, sets up both charts and, if a ClassBean extra is present, starts the request. The
 * request's onStart callback fills the pie chart straight from the passed bean. handleData then
 * parses the per-class counts into percentages and SleepingBean records. Tapping a bar looks up
 * the matching record by bar index and opens the class detail screen.
 */
package com.valnorix.cplusschool.leaveSchool.leader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;
import com.valnorix.cplusschool.leaveSchool.bean.SleepingBean;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in init, so setListener must run after init, or the listeners would be attached
 * to null views.
 */
public class LeaveSchoolLeaderDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private PieChart pieChart;
    private TextView backedText;
    private TextView unbackText;
    private BarChart barChart;
    private ClassBean classBean;
    /**
     * Shared by the bar value labels, so each percentage shows two decimals, e.g. 66.666664
     * becomes "66.67".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * X-axis labels for the bar chart, appended in the same order as sleepingBeans.
     */
    ArrayList<String> classIds = new ArrayList<>();
    /**
     * Parallel to the bar entries: index i holds the record built from the i-th JSON element,
     * which the click handler reads back by x index.
     */
    private List<SleepingBean> sleepingBeans = new ArrayList<>();

    /**
     * 返回柱状图显示数据颜色
     */
    private int[] getChartColors() {
        // Two colours, one per stack segment (in school, away).
        int[] mColor = new int[2];
        for (int i = 0; i < mColor.length; i++) {
            mColor[i] = ColorTemplate.VORDIPLOM_COLORS[i];
        }
        return mColor;
    }
    @Override
    protected void init() {
        super.init();
        // The extra key is "collegeBean" while the type is ClassBean; a missing extra leaves the
        // title unset and skips loading.
        classBean= (ClassBean) getIntent().getSerializableExtra("collegeBean");
        backButton=(ImageView)findViewById(R.id.iv_return);
        titleView=(TextView)findViewById(R.id.tv_title);
        pieChart=(PieChart)findViewById(R.id.line_sleeping_leader_piechat);
        backedText=(TextView)findViewById(R.id.tv_sleeping_backed);
        unbackText=(TextView)findViewById(R.id.tv_sleeping_unback);
        barChart=(BarChart)findViewById(R.id.barChart);
        setupPieChart(pieChart);
        // The helper sets up the bar chart before any data arrives; initBarChart later replaces
        // its data.
        BarChartHelper.getInstance().initBarChart(barChart);
        BarChartHelper.getInstance().setLabel("在离校人数");
        if (classBean != null) {
            titleView.setText(classBean.getBjm());
            loadLeaveData(classBean.getBjdm());
        }
    }

    /**
     * 初始化离校柱状图数据
     */
    public void initBarChart(BarChart barChart, ArrayList<String> xValues, ArrayList<BarEntry> strings) {
        // Each BarEntry holds a two-value stack, so one dataset draws both segments of every bar.
        BarDataSet barDataSet1 = new BarDataSet(strings, "");
        barDataSet1.setColor(Color.parseColor("#7EC0EE"));
        barDataSet1.setDrawValues(true);
        barDataSet1.setValueTextSize(9f);
        barDataSet1.setBarSpacePercent(50f);
        barDataSet1.setColors(getChartColors());
        barDataSet1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero-width segments get an empty label, so a class with nobody away shows only
                // the in-school figure.
                if (value>0) {
                    return decimalFormat.format(value) + "%";
                }
                return "";
            }
        });
        //设置为堆叠类型
        barDataSet1.setStackLabels(new String[]{"在校比例","离校比例"});
        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        iBarDataSets.add(barDataSet1);
        // xValues supplies one label per bar; its order must match the x indexes of the entries.
        BarData barData = new BarData(xValues, iBarDataSets);
        barData.setValueTextColor(Color.RED);
        barChart.setData(barData);
        // Appends "级" to each raw class id on the axis.
        barChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {

                return original + "级";
            }
        });
        // Stack values are percentages that add up to 100, so the left axis is capped at 100.
        barChart.getAxisLeft().setAxisMaxValue(100f);
        barChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return value + "%";
            }
        });
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.invalidate();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init calls findViewById.
        setContentView(R.layout.leave_school_leader_detail);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Only bars are clickable; the pie chart has no selection listener.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                //点击某个柱状图后的操作
                SleepingBean classBean = sleepingBeans.get(entry.getXIndex());
                // The local classBean shadows the field, so the field is reached through the
                // qualified this below.
                Intent intent = new Intent(LeaveSchoolLeaderDetailActivity.this, LeaveSchoolLeaderClassDetailActivity.class);
                // "xyId" carries the code of the unit shown on this screen, and "classBean"
                // carries the tapped class's SleepingBean.
                intent.putExtra("xyId", LeaveSchoolLeaderDetailActivity.this.classBean.getBjdm());
                intent.putExtra("classBean",classBean);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The back button just closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取离校统计
     */
    private void loadLeaveData(String bjdm) {
        // The request sends the stored ROLE_ID as "userid" and the unit code as "xydm".
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveInfoByDaysWithXydm");
        SharePreferenceUtils helper = new SharePreferenceUtils(this);
        params.put("userid", helper.getString("ROLE_ID", ""));
        params.put("xydm", bjdm);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String array = Function.getInstance().getString(jsonObject, "data");
                    // An empty or "[]" data field returns early, leaving the bar chart without
                    // data.
                    if (TextUtils.isEmpty(array) || "[]".equals(array)) {
                        return;
                    }
                    ArrayList<BarEntry> barEntries = new ArrayList<>();
                    JSONArray clazzs = new JSONArray(array);
                    for (int i = 0; i < clazzs.length(); i++) {
                        JSONObject object = clazzs.getJSONObject(i);
                        String classid=Function.getInstance().getString(object,"classid");
                        int yes=Function.getInstance().getInteger(object,"yes");
                        int no=Function.getInstance().getInteger(object,"no");
                        // total is the class headcount (back plus not back), stored on the bean
                        // for the detail screen.
                        int total=yes+no;
                        SleepingBean xyxx=new SleepingBean();
                        xyxx.setBack(yes);
                        xyxx.setTotal(total);
                        xyxx.setClassId(classid);
                        sleepingBeans.add(xyxx);
                        classIds.add(classid);
                        // Converts counts to percentages, e.g. yes=30, no=10 gives total 40 and
                        // the stack {75.0, 25.0}.
                        float[] value = new float[]{yes/(float)total*100,no/(float)total*100};
                        BarEntry entry = new BarEntry(value, i);
                        barEntries.add(entry);
                    }
                    // The chart is built once, after every element has been parsed.
                    initBarChart(barChart, classIds, barEntries);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // The pie is drawn from the passed bean before the network reply, so it does not
                // depend on the request succeeding.
                super.onStart();
                List<Entry> entries = new ArrayList<>();
                // The field is non-null here, because loadLeaveData only runs when classBean is
                // non-null.
                int count = LeaveSchoolLeaderDetailActivity.this.classBean.getCount();
                // Away equals total minus in school, e.g. total 50 and count 42 give 42 and 8.
                int unCount = LeaveSchoolLeaderDetailActivity.this.classBean.getTotal() - count;
                entries.add(new Entry(count, 0));
                entries.add(new Entry(unCount, 1));
                List<String> labels = new ArrayList<>();
                labels.add("在校");
                labels.add("离校");
                updatePieChart(entries, labels, count, unCount);
            }
        });

    }

    /**
     * 更新在校/离校饼图数据
     */
    private void updatePieChart(List<Entry> entries, List<String> labels, int ybq, int bgf) {

        // The entries' x indexes 0 and 1 pair with the two labels and the two colours added below.
        PieDataSet dataset = new PieDataSet(entries, "");
        dataset.setSliceSpace(2f);
        dataset.setSelectionShift(5f);
        dataset.setDrawValues(true);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        dataset.setColors(colors);
        PieData dis = new PieData(labels, dataset);
        // With percent values on, each slice shows its share, e.g. 42 of 50 shows as 84%.
        dis.setValueFormatter(new PercentFormatter());
        dis.setValueTextSize(12f);
        dis.setValueTextColor(getResources().getColor(R.color.white));
        pieChart.setData(dis);
        pieChart.setCenterText("");
        // Passing null clears any slice highlight left from an earlier tap.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        // The text views show raw counts, unlike the percentages on the slices.
        backedText.setText(ybq + "");
        unbackText.setText(bgf + "");
    }

    /**
     * Sets only appearance and behaviour; data comes later from updatePieChart.
     */
    private void setupPieChart(PieChart pieChart) {
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据");
        // 图与上、左、右、下的偏移量
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDrawSliceText(false);

        pieChart.setDrawHoleEnabled(true);//设置是否是环状
        // the hole in the middle 设置是否有透明圆环
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);

        // A 40% hole makes a ring, and a zero transparent-circle radius hides the translucent band
        // around the hole.
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(0f);

        pieChart.setDrawCenterText(true);

        // Works with the PercentFormatter set in updatePieChart to label slices as percentages.
        pieChart.setUsePercentValues(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        Legend mLegend = pieChart.getLegend();
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(2f);
        // The legend is turned off, so the spacing and wrap settings have no visible effect.
        mLegend.setEnabled(false);
        mLegend.setWordWrapEnabled(true);
    }

}
