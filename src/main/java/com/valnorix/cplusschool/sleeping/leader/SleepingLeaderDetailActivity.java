/*
 * Shows return-to-dorm figures for one class record passed in through the intent. The screen has a
 * pie of returned against not-returned counts and a stacked bar chart of per-entry percentages
 * fetched from the server. onCreate sets the layout; init then looks up the views, styles both
 * charts and, when a ClassBean arrived, sets the title and calls loadClassInfo; setListener then
 * wires the back icon. handleData turns the response into bars. onFinish builds the pie from the
 * ClassBean's own count and total, not from the response.
 */
package com.valnorix.cplusschool.sleeping.leader;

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
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;
import com.valnorix.cplusschool.sleeping.bean.ClassBean;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SleepingLeaderDetailActivity
 * @Description: 领导查看的晚归情况详情页
 */
public class SleepingLeaderDetailActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private PieChart pieChart;
    private TextView backedText;
    private TextView unbackedText;
    private BarChart barChart;
    /**
     * Null when the intent carries no collegeBean extra; in that case no title is set and no
     * request is sent.
     */
    private ClassBean classBean;
    /**
     * Two decimal places, e.g. 66.6667 becomes "66.67"; the bar and pie value formatters both use
     * it.
     */
    DecimalFormat percentFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_leader_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra gives null, which the check below handles; an extra of another type
        // would fail this cast.
        classBean = (ClassBean) getIntent().getSerializableExtra("collegeBean");
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        pieChart = (PieChart) findViewById(R.id.line_sleeping_leader_piechat);
        backedText = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackedText = (TextView) findViewById(R.id.tv_sleeping_unback);
        barChart = (BarChart) findViewById(R.id.barChart);

        // Both charts are styled before any data exists, so they are ready when the request's
        // callbacks fill them.
        initPiechat(pieChart);
        BarChartHelper.getInstance().initBarChart(barChart);
        BarChartHelper.getInstance().setLabel("归寝人数");
        // classBean is non-null from here on, which onFinish relies on when it reads count and
        // total.
        if(classBean != null){
            titleView.setText(classBean.getBjm());
            loadClassInfo(classBean.getBjdm());
        }
    }
    /**
     * Fills barChart with one data set whose entries each hold two stacked values, the returned
     * and not-returned percentages, colored by the two getChartColors entries. X labels get 级
     * appended, the left axis is capped at 100, and the chart animates for 1000 ms before
     * redrawing.
     */
    public void initBarChart(BarChart barChart,ArrayList<String> xAxis,ArrayList<BarEntry> items){
        BarDataSet set1 = new BarDataSet(items, "");
        set1.setColor(Color.parseColor("#7EC0EE"));
        set1.setDrawValues(true);
        set1.setValueTextSize(9f);
        set1.setBarSpacePercent(50f);
        // There are two colors, one for each stack segment, in the same order as the two values in
        // each entry.
        set1.setColors(getChartColors());
        set1.setValueFormatter(new ValueFormatter() {//数据格式化
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Bar values are already percentages, so 75.0 shows as "75.00%".
                return percentFormat.format(value)+"%";
            }
        });
        // The label order matches the value order built in handleData: returned first, then not
        // returned.
        set1.setStackLabels(new String[]{"已归寝比例", "未归寝比例"});
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xAxis, dataSets);
        data.setValueTextColor(Color.RED);
        barChart.setData(data);

        barChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return original+"级";
            }
        });
        // The two stacked percentages add up to 100, so a fixed top of 100 leaves every bar at
        // full height.
        barChart.getAxisLeft().setAxisMaxValue(100f);
        barChart.getAxisLeft().setValueFormatter(new  YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Zero and negative ticks print blank, so the axis base shows no "0%".
                if(value>0) return value+"%";
                return "";
            }
        });
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.invalidate();

    }
    /**
     * 设置图表的填充色
     *
     * @return 填充颜色集合
     */
    private int[] getChartColors() {
        // Copies the first two VORDIPLOM_COLORS entries, one for each of the two stack segments.
        int[] colors = new int[2];
        for (int i = 0; i < colors.length; i++){
            colors[i] = ColorTemplate.VORDIPLOM_COLORS[i];
        }

        return colors;
    }
    @Override
    protected void setListener() {
        super.setListener();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    /**
     * Posts getClassinfoWithColl to secondaryApiUrl with xydm set to ssy (the bjdm passed from
     * init), day 1 and state "0". handleData gets the raw response text and draws the bars;
     * onFinish draws the pie.
     */
    private void loadClassInfo(String ssy){
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("getClassinfoWithColl");
        requestParams.put("xydm", ssy);
        requestParams.put("day", 1);
        requestParams.put("state", "0");
        e.a(this).a(url, requestParams, new BaseJsonHandler(this, true, requestParams) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object,"data");
                    // An empty data string or an empty array "[]" skips the bar chart entirely,
                    // leaving it without data.
                    if(!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        ArrayList<String> xLabels = new ArrayList<>();//X轴的标签
                        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的值
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String classId = Function.getInstance().getString(temp,"classid");
                            int count = Function.getInstance().getInteger(temp,"count");
                            int total = Function.getInstance().getInteger(temp, "total");
                            // The x label is the item's classid, and its position i is also the x
                            // index of the entry added below, so labels and bars line up.
                            xLabels.add(classId);
                            // E.g. count 30 and total 40 give 75.0 returned and 25.0 not returned.
                            // With total 0 the float division does not throw; it yields NaN or
                            // Infinity.
                            float backPrecent = count/(float)total*100;
                            float unBackPrecent = (total - count) / (float) total * 100;
                            float[] colorYs = new float[]{backPrecent, unBackPrecent};
                            // A BarEntry built from a float array draws as one stacked bar at x
                            // index i.
                            yValues.add(new BarEntry(colorYs, i));
                        }
                        initBarChart(barChart, xLabels, yValues);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                List<Entry> pieEntries = new ArrayList<>();
                int backCount = classBean.getCount();
                // E.g. total 40 and count 30 give 10 not returned.
                int unbackCount = classBean.getTotal() - classBean.getCount();
                // X indices 0 and 1 pair each value with the label and color at the same position.
                pieEntries.add(new Entry(backCount, 0));
                pieEntries.add(new Entry(unbackCount, 1));
                List<String> pieLabels = new ArrayList<>();
                pieLabels.add("已归寝");
                pieLabels.add("未归寝");
                updatePieChart(pieEntries, pieLabels, backCount, unbackCount);
            }
        });
    }
    /**
     * Builds a two-slice pie from the entries and labels, colors slice 0 with piechart and slice 1
     * with piechart_un, and writes the raw counts with 人 into the two text views. initPiechat
     * turned on percent values, so the formatter receives shares rather than counts: 30 and 10
     * show as "75.00%" and "25.00%". A slice worth 0 gets no label.
     */
    private void updatePieChart(List<Entry> pieEntries,List<String> pieLabels,int backCount,int unbackCount){
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setSelectionShift(5f);
        pieDataSet.setDrawValues(true);
        List<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        pieDataSet.setColors(colors);
        PieData data = new PieData(pieLabels, pieDataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if(value>0){
                    return percentFormat.format(value)+"%";
                }
                return "";
            }
        });
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.white));

        pieChart.setData(data);
        pieChart.setCenterText("");
        // Clears any slice left highlighted from an earlier tap before the redraw.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        backedText.setText(backCount+"人");
        unbackedText.setText(unbackCount+"人");
    }
    /**
     * Sets the pie's look once, before any data arrives: a hole of radius 40, no slice text, no
     * legend, percentage values, tap highlighting and a 1000 ms ease-in-out animation. 暂无数据 shows
     * until setData is called.
     */
    private void initPiechat(PieChart pieChart){
        pieChart.setDescription("");//描述默认显示在右下角
        pieChart.setNoDataText("暂无数据");
        pieChart.setExtraOffsets(5, 10, 5, 5);//设置饼状图距离上下左右的偏移量
        pieChart.setDrawSliceText(false);//是否绘制饼块上的文字
        pieChart.setDrawHoleEnabled(true);//显示成圆环
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);//设置圆环边上的颜色
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(true);
        pieChart.setUsePercentValues(true);  //设置显示成百分比
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);  //点击后选中高亮
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        Legend mLegend = pieChart.getLegend();  //设置比例图标示
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(2f);
        mLegend.setEnabled(false);
        mLegend.setWordWrapEnabled(true);

    }
}
