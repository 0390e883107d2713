/*
 * Shows a stacked percentage bar for each class and a two-slice pie for the classId of the
 * SleepingBean passed in. onCreate sets the layout and then calls init, which reads the extras,
 * configures both charts and starts loadClassData only when a bean arrived; setListener runs last.
 * handleData turns the reply into per-class percentage pairs that initBarChart draws. onFinish
 * draws the pie from the bean's own counts. classNames and classIds share their index with each
 * bar's x index, and the bar tap handler uses that index to open the student list for a class.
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
import com.github.mikephil.charting.components.XAxis;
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
import com.valnorix.cplusschool.leaveSchool.bean.SleepingBean;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentListActivity;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveSchoolLeaderClassDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private BarChart barChart;
    private PieChart pieChart;
    /**
     * Bar labels, rebuilt on each non-empty reply; element i is the name under bar i.
     */
    private ArrayList<String> classNames;
    /**
     * Class codes read from bjdm, kept index-aligned with classNames so a tapped bar's x index
     * finds both.
     */
    private List<String> classIds;

    /**
     * Comes from the "xyId" extra; it is sent as depart in the request and forwarded unchanged to
     * the student list.
     */
    private String schoolId;
    /**
     * Null when the extra is absent, in which case no request is made and both charts keep their
     * no-data text.
     */
    private SleepingBean classBean;

    private TextView backedText, unbackedText;

    /**
     * Always two decimals, so a share of 75 prints as 75.00 in the bar labels.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void init() {
        super.init();
        schoolId = getIntent().getStringExtra("xyId");
        classBean = (SleepingBean) getIntent().getSerializableExtra("classBean");

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        pieChart = (PieChart) findViewById(R.id.line_sleeping_leader_piechat);
        backedText = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackedText = (TextView) findViewById(R.id.tv_sleeping_unback);
        barChart = (BarChart) findViewById(R.id.barChart);
        configurePieChart(pieChart);
        configureBarChart(barChart);

        BarChartHelper.getInstance().setLabel("在离校人数");
        if (classBean != null){
            // The title appends 级 to classId, the same suffix the x-axis formatter adds to class
            // names.
            titleText.setText(classBean.getClassId() + "级");
            loadClassData();
        }
    }

    /**
     * Wraps the per-class stacked entries in one data set, attaches formatters for bar values and
     * both axes, then animates and redraws. names must line up with the entries' x indexes.
     */
    public void initBarChart(BarChart barChart, ArrayList<String> names, ArrayList<BarEntry> yVals){
        final BarDataSet set1;
        set1 = new BarDataSet(yVals, "");
        set1.setColor(Color.parseColor("#7EC0EE"));//对于一个data中的DataSet，可以单独设置它的柱形图颜色
        set1.setDrawValues(true);//在柱形图上面显示数值
        set1.setValueTextSize(9f);  //设置柱形图上字体大小
        set1.setBarSpacePercent(50f); //设置两组柱形图间的间隔空间占比（柱形图宽度占比）
        // Supplies one color per stacked segment, in the order of entry[0] then entry[1].
        set1.setColors(getBarColors());
        set1.setValueFormatter(new ValueFormatter() {  //格式化柱形图上显示的值
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // A zero segment gets no label. So does NaN from a class with no counts, because
                // NaN > 0 is false. A value of 75 becomes 75.00%.
                if(value > 0){
                    return decimalFormat.format(value) + "%";
                }else {
                    return "";
                }
            }
        });
        // Legend names by stack index, the first for entry[0] and the second for entry[1];
        // reordering the array without reordering the entries mislabels the segments.
        set1.setStackLabels(new String[]{"在校比例","离校比例"});
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // names become the x values, so bar i is drawn over classNames.get(i).
        BarData data = new BarData(names,dataSets);
        data.setValueTextColor(Color.RED);

        barChart.setData(data);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return original+"级";
            }
        });
        YAxis leftAxis = barChart.getAxisLeft();
        // The two shares sum to 100 whenever a class has any count, so 100 makes a full bar reach
        // the top of the axis.
        leftAxis.setAxisMaxValue(100);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Uses float string form, so 20 shows as 20.0%.
                return value+"%";
            }
        });
        //设置动画效果
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_school_leader_class_detail);

        // init must run before setListener, because the listeners attach to views that init looks
        // up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                //跳转到到班级学生详情页
                Intent intent = new Intent(LeaveSchoolLeaderClassDetailActivity.this, LeaveSchoolTeacherStudentListActivity.class);
                // The tapped entry's x index selects the matching elements of classIds and
                // classNames. classBean's classId goes along as nj, and goType is fixed at 1.
                intent.putExtra("classId", classIds.get(entry.getXIndex()));
                intent.putExtra("className", classNames.get(entry.getXIndex()));
                intent.putExtra("xyId",schoolId);
                intent.putExtra("nj",classBean.getClassId());
                intent.putExtra("goType",1);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests getClassInfoByInput from AppConfig.secondaryApiUrl, filtered by user, depart and
     * nj. The BaseJsonHandler callbacks then draw the bars from the reply and the pie from
     * classBean.
     */
    private void loadClassData(){
        String requestUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getClassInfoByInput");
        // userid is the stored ROLE_ID preference, or an empty string when none is stored.
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        params.put("depart", schoolId);
        params.put("nj", classBean.getClassId());

        e.a(this).a(requestUrl, params, new BaseJsonHandler(this,true,params){

            @Override
            public void handleData(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String dataStr = Function.getInstance().getString(json,"data");
                    // An empty or [] data field leaves the bar chart untouched, so it keeps its
                    // no-data text or its earlier data.
                    if(!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)){
                        // The lists are recreated for each reply, so classes from an older reply
                        // never mix with new ones.
                        classNames = new ArrayList<>();
                        classIds = new ArrayList<>();
                        ArrayList<BarEntry> yVals = new ArrayList<>();

                        JSONArray jsonArray = new JSONArray(dataStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String className = Function.getInstance().getString(obj, "bjm");
                            String classId = Function.getInstance().getString(obj, "bjdm");
                            int laveNum = Function.getInstance().getInteger(obj, "yes");
                            int backNum = Function.getInstance().getInteger(obj, "no");

                            classNames.add(className);
                            classIds.add(classId);
                            float total = laveNum + backNum;
                            float[] entry = new float[2];
                            // For example, yes 30 and no 10 give a total of 40, so entry[0] is 75
                            // and entry[1] is 25. If both are 0, float 0/0 makes both shares NaN.
                            entry[0] = laveNum / total * 100;
                            entry[1] = backNum / total * 100;
                            yVals.add(new BarEntry(entry, i));
                        }
                        initBarChart(barChart,classNames, yVals);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pie is built here rather than in handleData, so it depends only on
                // classBean's counts and not on what the reply contained.
                List<Entry> chartData = new ArrayList<>();
                int yes = classBean.getBack();
                // With total 50 and back 42, the slices are 42 and 8.
                int no = classBean.getTotal() - classBean.getBack();

                chartData.add(new Entry(yes,0));
                chartData.add(new Entry(no,1));

                List<String> list = new ArrayList<>();
                list.add("在校");
                list.add("离校");

                setPieData(chartData, list, yes, no);
            }
        });
    }

    /**
     * Takes the first two colors of ColorTemplate.VORDIPLOM_COLORS, one for each stacked segment.
     */
    private int[] getBarColors() {
        int[] stacksColors = new int[2];
        System.arraycopy(ColorTemplate.VORDIPLOM_COLORS, 0, stacksColors, 0, stacksColors.length);
        return stacksColors;
    }



    private void configureBarChart(BarChart barChart){
        barChart.setDescription("");  //数据描述
        barChart.setNoDataText("暂无数据");  //没有数据时显示的文字
        // Touch stays on so a tap can select a bar and fire the listener, while zoom and scaling
        // are turned off so the layout stays fixed.
        barChart.setTouchEnabled(true); //设置是否可以触摸
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setExtraBottomOffset(20);
        Legend l = barChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        //x轴
        XAxis xAxis = barChart.getXAxis();

        xAxis.setLabelRotationAngle(-20);

        xAxis.setTextSize(7f);
        xAxis.setXOffset(-5f);

        // 0 draws every class label instead of skipping some when they crowd; the tilt and small
        // text keep them legible.
        xAxis.setLabelsToSkip(0);

        xAxis.setSpaceBetweenLabels(10);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        xAxis.setDrawGridLines(false);//设置竖直网格线
        xAxis.setEnabled(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTextSize(8f);
        leftAxis.setAxisLineColor(Color.parseColor("#66CDAA"));//纵坐标轴颜色
        leftAxis.setDrawGridLines(false);//设置横向网格线
        leftAxis.setSpaceBottom(0f);//left坐标轴最小值为0，不会出现负值
        leftAxis.setEnabled(true);

        barChart.getAxisRight().setEnabled(false); //不显示右侧坐标
    }

    /**
     * Builds a two-slice pie from entryList, coloring the slices in entry order, and writes the
     * raw yes and no counts into the two text views.
     */
    private void setPieData(List<Entry> entryList, List<String> xValues, int yes, int no) {

        //创建DataSet对象
        PieDataSet dataSet = new PieDataSet(entryList, "");
        dataSet.setSliceSpace(2f);  //设置饼块之间的间隔
        dataSet.setSelectionShift(5f); //设置饼块被点击后的偏移量
        dataSet.setDrawValues(true);  //在饼块上显示数值
        //为DataSet中的数据匹配上颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colors are matched by position: the first goes to entry 0 (yes) and the second to entry
        // 1 (no).
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        dataSet.setColors(colors);  //为DataSet中的数据匹配上颜色

        //创建MpAndroidChart提供的PieData对象
        PieData pieData = new PieData(xValues, dataSet);
        // Together with setUsePercentValues in configurePieChart, each slice shows its share of
        // yes plus no rather than its raw count.
        pieData.setValueFormatter(new PercentFormatter()); //显示成百分比
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(getResources().getColor(R.color.white));

        //MPAndroidChart向PieChart提交Data对象，这样就实现了饼块中的数据显示
        pieChart.setData(pieData);
        pieChart.setCenterText("");

        // Clears any slice left selected by an earlier tap before the new data is drawn.
        pieChart.highlightValues(null);

        //最后调用该方法更新整个绘图对象
        pieChart.invalidate();
        // The text views show raw counts, while the slices show percentages.
        backedText.setText(yes + "");
        unbackedText.setText(no + "");

    }

    /**
     * Sets the pie's fixed look once, before data arrives: a hole in the center, no slice labels,
     * no legend, percentage values, and rotation and tap highlighting enabled.
     */
    private void configurePieChart(PieChart pieChart){
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据");

        pieChart.setExtraOffsets(5, 10, 5, 5);

        // Slice names are hidden, so the xValues list only names entries inside the data object.
        pieChart.setDrawSliceText(false);

        pieChart.setDrawHoleEnabled(true);  //设置中间是否有空洞
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(40f);//设置中间白色圈圈的半径
        pieChart.setTransparentCircleRadius(0f); //设置饼状图第一圈半径

        pieChart.setDrawCenterText(true);  //设置是否在中间显示文字

        //将饼状图中显示的数值显示成百分比形式
        pieChart.setUsePercentValues(true);
        pieChart.setRotationAngle(0);  //设置起始角度

        pieChart.setRotationEnabled(true);  //设置饼状图可以根据手势旋转
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        Legend legend = pieChart.getLegend();
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        legend.setEnabled(false);  //不显示图例（颜色说明框）
        legend.setWordWrapEnabled(true);
    }
}
