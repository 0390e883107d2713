/*
 * Builds a screen of six MPAndroidChart charts about office-system usage, each fed from a JSON
 * string held in a field. onCreate inflates the layout, init looks up the views and calls one
 * set-up method per chart, and setListener then wires the back button. Each set-up method parses
 * its JSON with org.json and turns each array position into the x index of an Entry or BarEntry. A
 * parallel list holds the x labels for those indices, and both go to the chart. The percentage bar
 * charts share initBarChart and getBarColors, and most number labels go through the shared
 * decimalFormat.
 */
package com.valnorix.cplusschool.mobileoa;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.chartmanager.CombinedChartUtils;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every chart field is assigned in init from the layout inflated in onCreate, so none of the
 * set-up methods can run before that point.
 */
public class MobileOfficeChartActivity extends ImmersiveBaseActivity {
    private CombinedChart combinedChart;
    private PieChart pieChart;
    /**
     * Stacked percentage bars per rank, filled by initWorkTimeChart and styled by initBarChart.
     */
    private BarChart workTimeChart;//工作时间占比图
    /**
     * Stacked app/pc percentage bars per person, filled by initAppPcChart.
     */
    private BarChart appPcChart;//用户移动端、电脑端使用占比
    private BarChart rankBarChart;//使用排名
    private LineChart lineChart;//使用分布
    private ImageView backButton;
    private TextView titleView;

    // 饼图模拟数据
    private String pieJson = "{\"data\":[{\"name\":\"公文管理\",\"value\":\"340\"},{\"name\":\"会议管理\",\"value\":\"850\"},{\"name\":\"证件借用\",\"value\":\"211\"},{\"name\":\"用章申请\",\"value\":\"1703\"},{\"name\":\"采购审批\",\"value\":\"204\"},{\"name\":\"行政服务\",\"value\":\"119\"},{\"name\":\"信息服务\",\"value\":\"151\"},{\"name\":\"请假申请\",\"value\":\"111\"},{\"name\":\"销假管理\",\"value\":\"121\"},{\"name\":\"出差申请\",\"value\":\"120\"}]}";
    // combinedChart模拟数据
    private String combinedJson = "{\"startkey\":[\"223\",\"712\",\"1108\",\"244\",\"56\",\"0\",\"0\"],\"dokey\":[\"86\",\"746\",\"4094\",\"3892\",\"2318\",\"628\",\"263\"],\"ykey\":[\"1.13\",\"2.94\",\"4.72\",\"2.51\",\"1.53\",\"3.41\",\"2.55\"],\"xkey\":[\"科员级\",\"副科级\",\"正科级\",\"副处级\",\"正处级\",\"副厅级\",\"正厅级\"]}";
    // workTimeChart模拟数据
    private String workTimeJson = "{\"gzvalue\":[{\"name\":\"科员级\",\"value\":\"80\"},{\"name\":\"副科级\",\"value\":\"73\"},{\"name\":\"正科级\",\"value\":\"72\"},{\"name\":\"副处级\",\"value\":\"68\"},{\"name\":\"正处级\",\"value\":\"71\"},{\"name\":\"副厅级\",\"value\":\"67\"},{\"name\":\"正厅级\",\"value\":\"56\"}],\"name\":[\"科员级\",\"副科级\",\"正科级\",\"副处级\",\"正处级\",\"副厅级\",\"正厅级\"],\"fgzvalue\":[{\"value\":\"20\"},{\"value\":\"27\"},{\"value\":\"28\"},{\"value\":\"32\"},{\"value\":\"29\"},{\"value\":\"33\"},{\"value\":\"44\"}]}";
    // appPcChart模拟数据
    private String appPcJson = "{\"appvalue\":[{\"name\":\"11464\",\"value\":\"9\"},{\"name\":\"13388\",\"value\":\"75\"},{\"name\":\"12668\",\"value\":\"1\"},{\"name\":\"10703\",\"value\":\"75\"},{\"name\":\"12080\",\"value\":\"76\"},{\"name\":\"13300\",\"value\":\"57\"},{\"name\":\"13046\",\"value\":\"34\"},{\"name\":\"13064\",\"value\":\"76\"},{\"name\":\"11619\",\"value\":\"50\"},{\"name\":\"11956\",\"value\":\"85\"},{\"name\":\"13042\",\"value\":\"80\"},{\"name\":\"10102\",\"value\":\"84\"},{\"name\":\"12730\",\"value\":\"72\"},{\"name\":\"10109\",\"value\":\"72\"},{\"name\":\"12569\",\"value\":\"55\"}],\"name\":[\"员工A\",\"员工B\",\"员工C\",\"员工D\",\"员工E\",\"员工F\",\"员工G\",\"员工H\",\"员工I\",\"员工J\",\"员工K\",\"员工L\",\"员工M\",\"员工N\",\"员工O\"],\"pcvalue\":[{\"name\":\"11464\",\"value\":\"91\"},{\"name\":\"13388\",\"value\":\"25\"},{\"name\":\"12668\",\"value\":\"99\"},{\"name\":\"10703\",\"value\":\"25\"},{\"name\":\"12080\",\"value\":\"24\"},{\"name\":\"13300\",\"value\":\"43\"},{\"name\":\"13046\",\"value\":\"66\"},{\"name\":\"13064\",\"value\":\"24\"},{\"name\":\"11619\",\"value\":\"50\"},{\"name\":\"11956\",\"value\":\"15\"},{\"name\":\"13042\",\"value\":\"20\"},{\"name\":\"10102\",\"value\":\"16\"},{\"name\":\"12730\",\"value\":\"28\"},{\"name\":\"10109\",\"value\":\"28\"},{\"name\":\"12569\",\"value\":\"45\"}]}";
    // lineChart模拟数据
    private String lineJson="{\"spList\":[{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"],\"name\":\"办事员\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"4\",\"18\",\"14\",\"12\",\"1\",\"4\",\"6\",\"14\",\"13\",\"5\",\"1\",\"0\",\"2\",\"0\",\"2\",\"0\"],\"name\":\"科员级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"5\",\"12\",\"69\",\"125\",\"103\",\"86\",\"35\",\"43\",\"117\",\"126\",\"98\",\"21\",\"9\",\"9\",\"3\",\"6\",\"2\",\"0\"],\"name\":\"副科级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"11\",\"38\",\"468\",\"711\",\"736\",\"481\",\"112\",\"124\",\"648\",\"609\",\"596\",\"274\",\"60\",\"52\",\"59\",\"34\",\"21\",\"8\"],\"name\":\"正科级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"1\",\"1\",\"0\",\"1\",\"1\",\"4\",\"24\",\"32\",\"292\",\"495\",\"629\",\"460\",\"214\",\"154\",\"438\",\"580\",\"449\",\"215\",\"82\",\"51\",\"63\",\"54\",\"37\",\"16\"],\"name\":\"副处级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"4\",\"0\",\"1\",\"1\",\"1\",\"1\",\"7\",\"17\",\"121\",\"273\",\"367\",\"284\",\"95\",\"111\",\"273\",\"332\",\"291\",\"138\",\"55\",\"31\",\"27\",\"26\",\"10\",\"9\"],\"name\":\"正处级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"1\",\"1\",\"1\",\"0\",\"0\",\"2\",\"1\",\"13\",\"37\",\"85\",\"92\",\"110\",\"25\",\"38\",\"69\",\"110\",\"93\",\"42\",\"26\",\"13\",\"18\",\"6\",\"7\",\"2\"],\"name\":\"副厅级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"2\",\"1\",\"11\",\"27\",\"28\",\"33\",\"24\",\"10\",\"43\",\"30\",\"31\",\"40\",\"11\",\"7\",\"12\",\"4\",\"6\",\"2\"],\"name\":\"正厅级\",\"type\":\"line\",\"smooth\":true}],\"fqList\":[{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"2\",\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"],\"name\":\"办事员\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\",\"10\",\"35\",\"31\",\"30\",\"7\",\"15\",\"30\",\"29\",\"18\",\"9\",\"7\",\"2\",\"1\",\"0\",\"1\",\"0\"],\"name\":\"科员级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\",\"1\",\"35\",\"86\",\"144\",\"85\",\"17\",\"21\",\"108\",\"98\",\"86\",\"21\",\"4\",\"2\",\"1\",\"1\",\"2\",\"0\"],\"name\":\"副科级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"5\",\"31\",\"157\",\"191\",\"134\",\"32\",\"37\",\"157\",\"177\",\"120\",\"41\",\"6\",\"9\",\"7\",\"6\",\"7\",\"0\"],\"name\":\"正科级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"3\",\"1\",\"15\",\"25\",\"37\",\"27\",\"7\",\"14\",\"31\",\"17\",\"30\",\"12\",\"7\",\"0\",\"3\",\"6\",\"8\",\"2\"],\"name\":\"副处级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\",\"1\",\"5\",\"4\",\"10\",\"2\",\"1\",\"1\",\"7\",\"7\",\"8\",\"3\",\"3\",\"2\",\"0\",\"0\",\"0\",\"0\"],\"name\":\"正处级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"],\"name\":\"副厅级\",\"type\":\"line\",\"smooth\":true},{\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"],\"name\":\"正厅级\",\"type\":\"line\",\"smooth\":true}],\"xList\":[\"0:00~1:00\",\"1:00~2:00\",\"2:00~3:00\",\"3:00~4:00\",\"4:00~5:00\",\"5:00~6:00\",\"6:00~7:00\",\"7:00~8:00\",\"8:00~9:00\",\"9:00~10:00\",\"10:00~11:00\",\"11:00~12:00\",\"12:00~13:00\",\"13:00~14:00\",\"14:00~15:00\",\"15:00~16:00\",\"16:00~17:00\",\"17:00~18:00\",\"18:00~19:00\",\"19:00~20:00\",\"20:00~21:00\",\"21:00~22:00\",\"22:00~23:00\",\"23:00~24:00\"],\"zwList\":[\"办事员\",\"科员级\",\"副科级\",\"正科级\",\"副处级\",\"正处级\",\"副厅级\",\"正厅级\"]}\n";
    // BarChart模拟数据
    private String rankJson="{\"ykey\":[\"2673\",\"1385\",\"1362\",\"580\",\"504\",\"380\",\"289\",\"254\",\"205\",\"201\"],\"xkey\":[\"员工A\",\"员工B\",\"员工C\",\"员工D\",\"员工E\",\"员工F\",\"员工G\",\"员工H\",\"员工I\",\"员工J\"]}";

    /**
     * Pattern "0" prints numbers with no fraction digits, so 2.94 is shown as "3" and 1703.0 as
     * "1703"; the axis and value formatters below share this one instance.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * 饼图初始化
     */
    private void initPieChart(PieChart pieChart){
        // An empty description hides the chart's description text.
        pieChart.setDescription("");
        pieChart.setNoDataText("暂无数据");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // Hole and transparent circle radii are both 0, so the pie is drawn solid even though the
        // hole is enabled.
        pieChart.setHoleRadius(0);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(false);
        pieChart.setUsePercentValues(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // Animation starts here, before the data is attached further down in setPieData.
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        //设置比例图
        Legend l = pieChart.getLegend();
        // The legend lists one label per slice, taken from the xValues names.
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setXEntrySpace(1f);
        l.setYEntrySpace(1f);
        l.setEnabled(true);
        l.setWordWrapEnabled(true);
        try {
            List<Entry> entries = new ArrayList<>();
            List<String> xValues = new ArrayList<>();
            // Each element of the "data" array becomes one slice, with value as its size and name
            // as its legend label.
            JSONObject jsonObject = new JSONObject(pieJson);
            String data = Function.getInstance().getString(jsonObject, "data");
            JSONArray spArray = new JSONArray(data);
            // The array position i is the slice's x index, so entries and xValues stay aligned one
            // to one.
            for(int i=0;i<spArray.length();i++){
                JSONObject json=spArray.getJSONObject(i);
                String name = Function.getInstance().getString(json, "name");
                float value = Function.getInstance().getFloat(json, "value");
                xValues.add(name);
                // Raw counts are kept because setUsePercentValues(false) is set above; for example
                // the 1703 item is shown as 1703, not as a share.
                entries.add(new Entry(value, i));
            }
            // Runs only if every element parsed; a JSONException skips it and leaves the pie
            // showing its no-data text.
            setPieData(entries,xValues);
        } catch (JSONException e) {
            // A parse failure is only printed, so the screen still opens with this chart empty.
            e.printStackTrace();
        }
    }

    /**
     * 填充折线图数据
     */
    private void fillLineChart(LineChart lineChart){
        // Left-axis labels become whole numbers through decimalFormat, so a tick of 250.0 reads
        // "250".
        lineChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return decimalFormat.format(value);
            }
        });
        // The three palettes are joined into one list, and series i takes colors.get(i), so the
        // list needs at least as many colors as there are series in spList.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for(int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        ArrayList<String> xValues = new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(lineJson);
            String spList=Function.getInstance().getString(jsonObject,"spList");
            String xList=Function.getInstance().getString(jsonObject,"xList");
            JSONArray spArray=new JSONArray(spList);
            JSONArray xArray=new JSONArray(xList);
            // xList supplies one label per hourly bucket; each series' data index k maps to
            // xValues.get(k).
            for(int j=0;j<xArray.length();j++){
                xValues.add(xArray.getString(j));
            }
            // Each spList element becomes one curve named by its "name" field, so the legend shows
            // one rank per line.
            for(int i=0;i<spArray.length();i++){
                JSONObject json=spArray.getJSONObject(i);
                String name=Function.getInstance().getString(json,"name");
                String data= Function.getInstance().getString(json,"data");
                List<Entry> entries=new ArrayList<>();
                JSONArray dataArray=new JSONArray(data);
                for(int k=0;k<dataArray.length();k++){
                    // getInt also parses the quoted numbers, so "468" becomes 468.
                    int value=dataArray.getInt(k);
                    entries.add(new Entry(value,k));
                }
                LineDataSet set;
                set = new LineDataSet(entries, name);
                // Line, value text and point circle all use the same palette color, which links
                // the curve to its legend swatch.
                set.setColor(colors.get(i));
                set.setValueTextColor(colors.get(i));//设置数据值文本颜色
                set.setHighLightColor(getResources().getColor(R.color.holo_purple));//设置选中直线的颜色
                set.setCircleColor(colors.get(i));//设置拐点原的颜色
                set.setLineWidth(1f);//设置线宽
                set.setCircleRadius(0f);//设置拐点圆半径
                set.setCircleHoleRadius(0f);//设置拐点原中心的圆半径
                // CUBIC_BEZIER smooths the curve between hourly points; with circle radius 0 the
                // points themselves are not drawn.
                set.setMode(LineDataSet.Mode.CUBIC_BEZIER);//折线为曲线
                set.setDrawFilled(false);//是否在折线下方填充背景
                set.setDrawValues(false);//设置是否绘制数值文本
                set.setValueTextSize(8f);//设置数值文本尺寸
                dataSets.add(set);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The data is built even if parsing failed partway, so the chart shows whatever series
        // were completed before the exception.
        LineData cDataSet = new LineData(xValues, dataSets);
        cDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(value);
            }
        });
        // The axes and legend are configured in initLineChart before this runs, so the data is
        // attached to an already-styled chart.
        lineChart.setData(cDataSet);
        // Both animations are started, so the curves grow vertically and sweep horizontally over
        // the same 1000 ms.
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);
        lineChart.invalidate();
    }

    /**
     * 最前方的柱状图显示的颜色，后面的柱状图为显示背景色
     */
    private int[] getBarColors() {
        // Index 0 colors the first stack segment, for example work time or app, and index 1 colors
        // the second.
        int[] colors = new int[2];
        // The two LIBERTY_COLORS entries are taken in reverse order.
        colors[0] = ColorTemplate.LIBERTY_COLORS[1];
        colors[1] = ColorTemplate.LIBERTY_COLORS[0];
        return colors;
    }

    /**
     * 初始化联合图表
     */
    private void initCombinedChart() {
        // The bars and the line share x positions; each index i below feeds one bar, one line
        // point and one label.
        combinedChart.setDescription("");
        ArrayList<Entry> lineValues = new ArrayList<>();
        ArrayList<BarEntry> barValues = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        // startkey, dokey, ykey and xkey are parallel arrays read by the same index, so the other
        // three must be at least as long as startkey. If one is shorter, getInt or getString
        // throws, and the loop stops with the earlier indices kept.
        try {
            JSONObject jsonObject = new JSONObject(combinedJson);
            String startkey = Function.getInstance().getString(jsonObject, "startkey");
            String dokey = Function.getInstance().getString(jsonObject, "dokey");
            String ykey = Function.getInstance().getString(jsonObject, "ykey");
            String xkey = Function.getInstance().getString(jsonObject, "xkey");
            JSONArray startArray = new JSONArray(startkey);
            JSONArray doArray = new JSONArray(dokey);
            JSONArray yArray = new JSONArray(ykey);
            JSONArray xArray = new JSONArray(xkey);
            // For the first rank, the bar stacks 223 and 86 and the line point is 1.13.
            for(int i=0;i<startArray.length();i++){
                int startV = startArray.getInt(i);
                int doV = doArray.getInt(i);
                float yV = (float) yArray.getDouble(i);
                // The float pair makes a stacked bar: startV is the lower segment and doV sits on
                // top of it.
                barValues.add(new BarEntry(new float[]{startV, doV}, i));
                // getDouble reads the numeric strings as decimals, so the line values keep their
                // fractional hours.
                lineValues.add(new Entry(yV, i));
                xVals.add(xArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both label setters run before showCombinedChart, which receives the labels and the two
        // value lists together.
        CombinedChartUtils.setLabel("处理用时(h)");
        CombinedChartUtils.resetLabel("");
        CombinedChartUtils.showCombinedChart(combinedChart, xVals, lineValues, barValues);
    }


    /**
     * 工作时间占比图
     */
    private void initWorkTimeChart() {
        // The shared helper configures the chart first; the axis and data settings applied later
        // in initBarChart come after its settings.
        BarChartHelper.getInstance().initBarChart(workTimeChart);
        BarChartHelper.getInstance().setLabel("");
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        try {
            JSONObject jsonObject = new JSONObject(workTimeJson);
            String gzvalue = Function.getInstance().getString(jsonObject,"gzvalue");//工作时间数组
            JSONArray gzvArray = new JSONArray(gzvalue);
            // Each gzvalue item becomes one bar whose label is its name.
            for(int i=0;i<gzvArray.length();i++){
                JSONObject object = gzvArray.getJSONObject(i);
                String name = Function.getInstance().getString(object,"name");
                int value = Function.getInstance().getInteger(object,"value");
                xVals.add(name);
                // The second segment is computed, not read: 80 becomes {80, 20}, so every bar
                // totals 100 and fits under the 110 axis maximum set in initBarChart.
                float[] values = new float[]{value, 100 - value};
                yVals.add(new BarEntry(values, i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two stack labels name the two segments in the same order as the values array.
        initBarChart(workTimeChart,xVals,yVals,new String[]{"工作时间", "非工作时间"});
    }

    /**
     * 用户移动端、电脑端使用占比图
     */
    private void initAppPcChart() {
        // Same helper set-up as the work-time chart, with this chart's own view.
        BarChartHelper.getInstance().initBarChart(appPcChart);
        BarChartHelper.getInstance().setLabel("");
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        try {
            JSONObject jsonObject = new JSONObject(appPcJson);
            String name = Function.getInstance().getString(jsonObject, "name");
            String appvalue = Function.getInstance().getString(jsonObject, "appvalue");
            String pcvalue = Function.getInstance().getString(jsonObject, "pcvalue");
            JSONArray apparray = new JSONArray(appvalue);
            JSONArray pcarray = new JSONArray(pcvalue);
            // App and pc entries are paired by index, so pcarray must be at least as long as
            // apparray. Otherwise getJSONObject throws and the loop stops early.
            for(int i=0;i<apparray.length();i++){
                JSONObject objectApp = apparray.getJSONObject(i);
                // Only each item's "value" is read; the id in "name" is not used to match the two
                // arrays.
                JSONObject objectPc = pcarray.getJSONObject(i);
                int app = Function.getInstance().getInteger(objectApp,"value");
                int pc = Function.getInstance().getInteger(objectPc,"value");
                // For the first person this stacks app 9 under pc 91, giving a 100% bar.
                yVals.add(new BarEntry(new float[]{app,pc},i));
            }
            // The x labels are read only after the bar loop, so an exception in that loop leaves
            // xVals empty.
            JSONArray nameArray = new JSONArray(name);
            for(int j=0;j<nameArray.length();j++){
                xVals.add(nameArray.getString(j));
            }
        } catch (JSONException e) {
            // As in the other charts, a parse failure is printed and the chart is built from
            // whatever was collected.
            e.printStackTrace();
        }
        // 基本的属性设置
        appPcChart.getXAxis().setLabelsToSkip(0);
        // A 15° tilt with small text keeps labels for all people readable, since labelsToSkip(0)
        // draws every one.
        appPcChart.getXAxis().setLabelRotationAngle(15f);
        appPcChart.getXAxis().setXOffset(-5f);
        appPcChart.getXAxis().setTextSize(7f);
        // "app" and "pc" become the legend entries for the two stack segments.
        initBarChart(appPcChart,xVals,yVals,new String[]{"app", "pc"});
    }

    /**
     * 使用排名图
     */
    private void initRankChart(){
        // The combined palette is used per bar, so consecutive ranks get different colors; the
        // list cycles if there are more bars than colors.
        List<Integer> colors = new ArrayList<>();
        for(int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        // Same helper set-up as the percentage charts, but the data below is built here instead of
        // in initBarChart because these are raw counts.
        BarChartHelper.getInstance().initBarChart(rankBarChart);
        BarChartHelper.getInstance().setLabel("");
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        try {
            JSONObject jsonObject = new JSONObject(rankJson);
            String xkey = Function.getInstance().getString(jsonObject, "xkey");
            String ykey = Function.getInstance().getString(jsonObject, "ykey");
            JSONArray ykeyArray = new JSONArray(ykey);
            JSONArray xkeyArray = new JSONArray(xkey);
            // Loop length follows ykey, so xkey must have at least as many names; the first bar is
            // 2673 labeled with the first name.
            for(int i=0;i<ykeyArray.length();i++){
                int value = ykeyArray.getInt(i);
                yVals.add(new BarEntry(value, i));
                xVals.add(xkeyArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 基本的属性设置
        rankBarChart.getXAxis().setLabelsToSkip(0);//不跳过横坐标标签
        rankBarChart.getXAxis().setLabelRotationAngle(0f);
        rankBarChart.getXAxis().setXOffset(-5f);// 左偏移
        rankBarChart.getXAxis().setTextSize(9f);//文字大小
        Legend legend = rankBarChart.getLegend();
        legend.setEnabled(false);
        // A single unstacked data set; with the legend hidden, its empty label is never shown.
        BarDataSet set1 = new BarDataSet(yVals, "");
        // 数值显示
        set1.setDrawValues(true);
        set1.setValueTextSize(9f);
        set1.setBarSpacePercent(10f);// 设置柱间距
        // The colors are applied bar by bar through the list built at the top.
        set1.setColors(colors);//设置颜色
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return decimalFormat.format(v);
            }
        });//设置值显示
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // No axis maximum is set, unlike initBarChart, so the left axis scales to the largest
        // count.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextColor(Color.RED);
        data.setDrawValues(true);
        rankBarChart.setData(data);

        rankBarChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {//设置横坐标文字显示
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                return s;
            }
        });

        // Axis ticks become whole numbers, for example 2500.0 becomes "2500".
        rankBarChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return decimalFormat.format(v);
            }
        });
        // Touch is turned off, so the chart cannot be zoomed, dragged or highlighted.
        rankBarChart.setTouchEnabled(false);
        rankBarChart.animateY(1000, Easing.EasingOption.Linear);
        rankBarChart.invalidate();
    }

    @Override
    protected void init() {
        // The base class's init runs before the views are looked up here.
        super.init();
        // These lookups depend on setContentView in onCreate having run first; without it
        // findViewById returns null.
        backButton=(ImageView)findViewById(R.id.iv_return);
        titleView=(TextView)findViewById(R.id.tv_title);
        titleView.setText("OA使用情况分析");
        combinedChart = (CombinedChart) findViewById(R.id.combChart);//结合使用图柱状图和折线
        pieChart = (PieChart) findViewById(R.id.pie_chart);//公文流转—功能占比
        workTimeChart = (BarChart) findViewById(R.id.barChart);//工作时间占比
        appPcChart = (BarChart) findViewById(R.id.barChart2);//用户移动端、电脑端使用
        rankBarChart = (BarChart) findViewById(R.id.barChart3);//使用排名
        lineChart = (LineChart) findViewById(R.id.lineChart);//使用分布
        //初始化各图表
        initPieChart(pieChart);
        // Each chart set-up reads the field assigned above it, so the lookups must finish before
        // any of these calls.
        initCombinedChart();
        initWorkTimeChart();
        initAppPcChart();
        initRankChart();
        // The line chart's set-up also fills its data, through fillLineChart.
        initLineChart(lineChart);
    }

    /***
     * 初始化柱状图
     */
    public void initBarChart(BarChart barChart, ArrayList<String> xVals, ArrayList<BarEntry> yVals, String[] stackLabels ) {
        // Turns prepared entries into one stacked data set with percentage labels and a fixed 0 to
        // 110 left axis; callers pass stacks that sum to 100.
        BarDataSet set1 = new BarDataSet(yVals, "");
        // 数值显示
        set1.setDrawValues(true);
        set1.setValueTextSize(9f);
        set1.setBarSpacePercent(10f);// 设置柱间距
        // Two colors for two stack segments; a third segment would reuse the first color.
        set1.setColors(getBarColors());//设置颜色
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Each segment's value label gets a percent sign, so 73 shows as "73%".
                return decimalFormat.format(v)+"%";
            }
        });//设置值显示
        // 设置堆叠标签
        if (stackLabels != null)
            set1.setStackLabels(stackLabels);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // xVals and the entries' x indices must line up; label i is drawn under the bar whose
        // BarEntry index is i.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextColor(Color.RED);
        data.setDrawValues(true);
        barChart.setData(data);
        barChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {//设置横坐标文字显示
            @Override
            public String getXValue(String s, int i, ViewPortHandler viewPortHandler) {
                return s;
            }
        });
        // Fixing the maximum at 110 leaves room above a 100% bar for its value labels.
        barChart.getAxisLeft().setAxisMaxValue(110f);//最大值
        barChart.getAxisLeft().setAxisMinValue(0f);//最小值
        barChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Positive ticks get a percent sign while 0 is shown blank; since v is a float, 20
                // appears as "20.0%".
                if(v>0)
                    return v+"%";
                else
                    return "";
            }
        });
        // Touch is disabled so the fixed 0 to 110 scale cannot be zoomed away.
        barChart.setTouchEnabled(false);
        barChart.animateY(1000, Easing.EasingOption.Linear);
        barChart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init finds every chart in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_chart1);
        // init runs before setListener because setListener uses backButton, which init assigns.
        init();
        // Attaches the back-button listener.
        setListener();
    }

    @Override
    protected void setListener() {
        // The base listener set-up runs first, then the back button is wired.
        super.setListener();
        // Tapping the back image closes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish();
            }
        });
    }
    /*
    * 饼图
    */
    private void setPieData(List<Entry> yVals, List<String> xVals) {
        // y轴的集合
        PieDataSet dataSet = new PieDataSet(yVals, "");
        // A 3-pixel gap separates the slices, and a highlighted slice grows outward by 5.
        dataSet.setSliceSpace(3f); // 设置个饼状图之间的距离
        // 选中态多出的长度
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(true);
        // 设置颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The joined palette is used slice by slice in entry order and cycles if there are more
        // slices than colors.
        for(int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for(int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        // Colors are attached in the same order as yVals, so slice i keeps colors.get(i) as long
        // as the palette is long enough.
        dataSet.setColors(colors);
        dataSet.setHighlightEnabled(true);
        // xVals gives each slice its legend label; it must be in the same order as yVals.
        PieData data = new PieData(xVals,dataSet);
        data.setValueTextSize(10f);
        // White value text is drawn on top of the colored slices.
        data.setValueTextColor(getResources().getColor(R.color.white));//设置所有DataSet内数值的文本颜色
        pieChart.setData(data);
        // 清空中心文字
        pieChart.setCenterText("");
        // Passing null clears any highlighted slice before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /***
     * 使用分布折线图
     */
    private void initLineChart(LineChart lineChart) {
        // Configures the axes, legend and touch behavior, then fills the data through
        // fillLineChart.
        lineChart.setDescription("");//图表的注解
        lineChart.setNoDataText("没有数据喔~~");//如果没有数据的时候显示
        lineChart.setDrawBorders(false);//是否在折线图上添加边框
        // 触摸设置
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);//是否可以拖动
        lineChart.setScaleYEnabled(false);//是否可以缩放 仅y轴
        lineChart.setScaleXEnabled(true);
        // Double-tap zoom and vertical scaling are off, so the only zoom is horizontal pinching
        // along the time axis.
        lineChart.setDoubleTapToZoomEnabled(false);// 双击缩放
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(true);//显示图例
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//设置图例所在的位置，上面或下面
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//设置图例水平排列
        mLegend.setWordWrapEnabled(true);
        mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        XAxis xAxis = lineChart.getXAxis();// 获取X轴
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);//绘制轴线
        xAxis.setDrawGridLines(false);//绘制网格线
        xAxis.setDrawLabels(true);//是否绘制标签
        xAxis.setTextSize(9f);//设置文字大小
        xAxis.setSpaceBetweenLabels(5);//设置标签之间距离
        // With 24 hourly buckets, skipping 3 draws labels at indices 0, 4, 8, 12, 16 and 20,
        // starting with "0:00~1:00".
        xAxis.setLabelsToSkip(3);//每隔3个标签显示一个
        xAxis.setXOffset(-5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//横坐标显示位置
        // Set to false, so the first and last labels may be clipped at the chart edges.
        xAxis.setAvoidFirstLastClipping(false);//是否防止第一个和最后一个标签被剪切
        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setEnabled(true);
        axisLeft.setTextSize(10f);
        axisLeft.setDrawZeroLine(true);
        // A bottom space of 0 puts the axis minimum right at the data minimum, so hours with 0 sit
        // on the axis line.
        axisLeft.setSpaceBottom(0f);
        axisLeft.setDrawGridLines(false);//网格线
        lineChart.getAxisRight().setEnabled(false);//禁用右侧的轴
        // Passes the field, not the parameter; the two refer to the same view because init passes
        // the field in.
        fillLineChart(this.lineChart);
    }
}
