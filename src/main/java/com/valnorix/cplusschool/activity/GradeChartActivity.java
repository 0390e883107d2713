/*
 * Builds a screen of four charts from fixed, hard-coded sample figures: a bar chart of passed
 * versus failed course counts, a bar chart comparing two track percentages, a bar chart of
 * per-course percentages, and a radar chart of per-course averages and pass rates. onCreate sets
 * the layout and then calls init, which looks up the chart views and fills them one by one. The
 * two percentage bar charts share their setup through initBarChart. The first bar chart is set up
 * separately with plain numbers. Every bar chart uses valueFormat, and the two-bar charts use
 * createBarColors when no colour list is given.
 */
package com.valnorix.cplusschool.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.chartmanager.RadarMarkerView;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;

import edu.cn.sdcetCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GradeChartActivity extends ImmersiveBaseActivity {
    /**
     * These fields stay null until init runs findViewById, so every chart setup method must be
     * called after the layout is set.
     */
    private BarChart passRateChart,artsScienceChart,courseScoreChart;
    private RadarChart averageRadarChart;
    /**
     * The "0" pattern prints whole numbers only, so 38f shows as "38" and 58.6f would round to
     * "59". All bar-value labels and the first chart's left axis use this shared instance.
     */
    private DecimalFormat valueFormat = new DecimalFormat("0");

    /**
     * Returns a two-entry palette for the two-bar charts, with the library's LIBERTY_COLORS used
     * in reverse order.
     */
    private int[] createBarColors() {
        int[] stackedColors = new int[2];
        //一共需要两个颜色
        stackedColors[0] = ColorTemplate.LIBERTY_COLORS[1];
        stackedColors[1] = ColorTemplate.LIBERTY_COLORS[0];
        // The library assigns these colours to bars in order, so with two bars the first bar gets
        // stackedColors[0] and the second gets stackedColors[1].
        return stackedColors;
    }

    /**
     * @describe 初始化通过科目图表
     */
    private void initPassRateChart() {
        //初始化 设置通用属性
        BarChartHelper.getInstance().initBarChart(passRateChart);
        BarChartHelper.getInstance().setLabel("");
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("通过科目");
        xVals.add("挂科数");
        // y轴的集合
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // The second BarEntry argument is the x index, and it ties each value to the label at the
        // same position in xVals (index 0 is passed, index 1 is failed).
        yVals.add(new BarEntry(38f, 0));
        yVals.add(new BarEntry(3f, 1));

        // A skip of 0 draws every category label, so neither of the two labels can be hidden.
        this.passRateChart.getXAxis().setLabelsToSkip(0);//设置标签隔0个显示
        this.passRateChart.getXAxis().setLabelRotationAngle(0);//设置旋转角度
        this.passRateChart.getXAxis().setXOffset(-5);
        this.passRateChart.getXAxis().setTextSize(9);

        this.passRateChart.getLegend().setEnabled(false);
        BarDataSet dataSet = new BarDataSet(yVals, "");
        dataSet.setDrawValues(true);//是否在柱状图上面显示数值
        dataSet.setValueTextSize(9);
        dataSet.setBarSpacePercent(10f);//设置柱形图之间的空隙占比
        dataSet.setColors(createBarColors());
        // This value replaces the earlier 10 percent, so the gap between bars matches the 50
        // percent that initBarChart uses for the other bar charts.
        dataSet.setBarSpacePercent(50f);//设置柱形图之间的空隙占比
        //设置柱形图上面的文字
        dataSet.setStackLabels(new String[]{"通过科目","挂科数"});
        //设置标签数值的格式
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Values here are counts, not percentages, which is why this formatter adds no "%"
                // sign as initBarChart does.
                return valueFormat.format(value);
            }
        });
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(dataSet); // add the datasets
        // create a data object with the datasets
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextColor(Color.RED);
        data.setDrawValues(true);// 设置所有DataSet内数据实体（对应条形图中的每一个柱子）是否绘制自定义的文本值

        // The data must be attached before the axis formatters and animation below take effect on
        // a drawn chart.
        this.passRateChart.setData(data);
        this.passRateChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return original;
            }
        });
        this.passRateChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return valueFormat.format(value);
            }
        });
        // Pinning the axis at zero makes the short bar (3) start from the baseline instead of from
        // a scaled minimum near its own value.
        this.passRateChart.getAxisLeft().setAxisMinValue(0f);
        // With touch off, the chart cannot be zoomed, dragged or highlighted, so it is a static
        // display.
        this.passRateChart.setTouchEnabled(false);
        this.passRateChart.animateY(1000, Easing.EasingOption.Linear);// 设置Y轴上的动画
        // invalidate forces a redraw with the new data and settings.
        this.passRateChart.invalidate();
    }

    /**
     * @describe 初始化文理图表
     */
    private void initArtsScienceChart() {
        //初始化 设置通用属性
        BarChartHelper.getInstance().initBarChart(artsScienceChart);
        BarChartHelper.getInstance().setLabel("");
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("文科");
        xVals.add("理科");
        // y轴的集合
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // These figures are shown as percentages, because initBarChart appends "%" (37 becomes
        // "37%").
        yVals.add(new BarEntry(37f, 0));
        yVals.add(new BarEntry(63f, 1));

        artsScienceChart.getLegend().setEnabled(false);
        // Passing null for colors makes initBarChart fall back to the two-colour palette from
        // createBarColors.
        initBarChart(artsScienceChart,xVals,yVals,null,new String[]{"文科","理科"});
    }
    /**
     * @describe 初始化课程成绩图表
     */
    private void initCourseScoreChart() {
        //初始化 设置通用属性
        BarChartHelper.getInstance().initBarChart(courseScoreChart);
        BarChartHelper.getInstance().setLabel("");
        // The scores and courses arrays are paired by position and both hold eight items, so score
        // i is drawn above course i.
        String[] scores = "60,10,15,30,5,5,63,59".split(",");
        String[] courses = "数据结构课程设计,毛泽东思想和中国特色社会主义理论体系概论,移动设备应用开发,大学英语4,大学体育4,德国社会和文化概论,数据库原理及应用A,数字逻辑与数字系统".split(",");
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.addAll(Arrays.asList(courses));
        // y轴的集合
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for(int i=0;i<scores.length;i++){
            // Float.parseFloat throws NumberFormatException if any score text is not numeric, and
            // that would stop init before the radar chart is built.
            yVals.add(new BarEntry(Float.parseFloat(scores[i]), i));
        }
        // The three template palettes are joined in order, so each of the eight bars can take its
        // own colour from the front of the list.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        courseScoreChart.getXAxis().setLabelsToSkip(0);//设置标签隔0个显示
        // The slight rotation and the four-character truncation in initBarChart together keep
        // eight long course names from overlapping.
        courseScoreChart.getXAxis().setLabelRotationAngle(10);//设置旋转角度
        courseScoreChart.getXAxis().setDrawLabels(true);
        initBarChart(courseScoreChart,xVals,yVals,colors,courses);
    }
    /**
     * @describe 初始化各科平均分雷达图
     */
    private void initAverageRadarChart() {
        //清空描述文字
        averageRadarChart.setDescription("");
        averageRadarChart.setWebLineWidth(1f);
        averageRadarChart.setWebColor(Color.LTGRAY);
        averageRadarChart.setWebLineWidthInner(1f);
        averageRadarChart.setWebColorInner(Color.LTGRAY);
        // Sets how opaque the web lines are on a 0 to 255 scale, so 100 draws them about
        // two-fifths opaque.
        averageRadarChart.setWebAlpha(100);

        //不能旋转
        averageRadarChart.setRotationEnabled(false);

        //创建自定义MarkerView
        RadarMarkerView mv = new RadarMarkerView(this, R.layout.radar_markerview);
        // The marker view appears over a highlighted point. With values hidden by
        // setDrawValues(false) below, the marker is the only place exact figures appear.
        averageRadarChart.setMarkerView(mv);

        //设置动画
        averageRadarChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        //设置x坐标
        XAxis xAxis = averageRadarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setAxisMinValue(1f);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return original;
            }
        });

        //设置y坐标
        YAxis yAxis = averageRadarChart.getYAxis();
        yAxis.setTextSize(10f);
        yAxis.setAxisMinValue(0f);
        // A fixed 0 to 100 range puts averages and pass rates on one shared scale, so 97 and 58.6
        // can be compared directly.
        yAxis.setAxisMaxValue(100f);
        yAxis.setDrawLabels(false);
        //显示图例
        Legend l = averageRadarChart.getLegend();
        l.setEnabled(true);
        //给雷达图加值
        String[] avgs = "70,73,85,63,80,90,77,63".split(",");
        // The rates include decimals such as "83.5", which is why they are parsed with
        // Float.parseFloat while the whole-number averages use Integer.parseInt.
        String[] rates = "83.5,72,90,58.6,95,97,75,66.3".split(",");
        String[] courses = "数据结构课程设计,毛泽东思想和中国特色社会主义理论体系概论,移动设备应用开发,大学英语4,大学体育4,德国社会和文化概论,数据库原理及应用A,数字逻辑与数字系统".split(",");
        ArrayList<Entry> entries1 = new ArrayList<>();
        ArrayList<Entry> entries2 = new ArrayList<>();
        // avgs, rates and courses each hold eight items, and their index i ties every spoke's two
        // points to one course label.
        for (int i = 0; i < avgs.length; i++) {
            entries1.add(new Entry(Integer.parseInt(avgs[i]), i));
        }
        for (int i = 0; i < rates.length; i++) {
            entries2.add(new Entry(Float.parseFloat(rates[i]), i));
        }

        RadarDataSet set1 = new RadarDataSet(entries1,"历史平均分");
        RadarDataSet set2 = new RadarDataSet(entries2,"历史通过率");
        set1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set2.setColor(ColorTemplate.PASTEL_COLORS[3]);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);
        // Both data sets share the course labels as spokes, and the legend enabled above names
        // them by their set labels.
        RadarData data = new RadarData(courses, sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        averageRadarChart.setData(data);
        averageRadarChart.invalidate();
    }
    @Override
    protected void init() {
        // Runs the parent's setup before any view lookups here.
        super.init();
        ImageView iv_return = (ImageView) findViewById(R.id.iv_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        passRateChart = (BarChart) findViewById(R.id.km_chart);
        artsScienceChart = (BarChart) findViewById(R.id.wl_chart);
        courseScoreChart = (BarChart) findViewById(R.id.gk_chart);
        averageRadarChart = (RadarChart) findViewById(R.id.pj_chart);
        // Each chart is filled only after all four views have been found, since the setup methods
        // read the fields directly.
        initPassRateChart();
        initArtsScienceChart();
        initCourseScoreChart();
        //初始化科目平均分
        initAverageRadarChart();
    }


    /**
     * Shared setup for the percentage bar charts. It builds one data set from yValues, applies
     * either the given colours or the two-colour default, formats labels as percentages, and then
     * attaches the data and animates. xValues and yValues must line up by the x index stored in
     * each BarEntry.
     */
    public void initBarChart(BarChart barChart, ArrayList<String> xValues, ArrayList<BarEntry> yValues, ArrayList<Integer> colors, String[] stackLabels) {
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setDrawValues(true);//是否在柱状图上面显示数值
        barDataSet.setValueTextSize(9);
        barDataSet.setBarSpacePercent(50f);//设置柱形图之间的空隙占比
        if (colors == null) {
            barDataSet.setColors(createBarColors());
        } else {
            barDataSet.setColors(colors);
        }
        //设置标签数值的格式
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // For example, a value of 63 is shown as "63%", and 58.6 is shown as "59%" after
                // rounding by valueFormat.
                return valueFormat.format(value)+"%";
            }
        });

        // Stack labels are optional, and null leaves the data set's own default in place.
        if (stackLabels != null){
            barDataSet.setStackLabels(stackLabels);
        }
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(barDataSet); // add the datasets
        // create a data object with the datasets
        BarData data = new BarData(xValues, dataSets);
        data.setValueTextColor(Color.RED);
        data.setDrawValues(true);// 设置所有DataSet内数据实体（对应条形图中的每一个柱子）是否绘制自定义的文本值

        barChart.setData(data);
        //X轴标签超过4个字时截断
        barChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
            // Labels longer than four characters keep their first four and gain "...". An
            // eight-character course name shows as four characters plus "...", while a
            // two-character label stays unchanged.
            if(original.length()>4){
                return original.substring(0,4)+"...";
            }else
                return original;
            }
        });
        barChart.getAxisLeft().setAxisMinValue(0);
        //Y轴数值的格式化
        barChart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The zero line gets an empty label. Other ticks print the raw float, so 20
                // appears as "20.0%", unlike the bar values, which are rounded by valueFormat.
                if (value > 0)
                    return value + "%";
                else
                    return "";
            }
        });
        // As in the first chart, touch is off, so these charts cannot be zoomed or highlighted.
        barChart.setTouchEnabled(false);
        barChart.animateY(1000, Easing.EasingOption.Linear);//设置y轴上的动画
        barChart.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById returns null for views not yet
        // inflated.
        setContentView(R.layout.grade_list_chart);
        init();
    }
}
