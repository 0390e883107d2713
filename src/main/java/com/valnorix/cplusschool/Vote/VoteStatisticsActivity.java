/*
 * Fetches one vote's details and shows how its votes split across answers, as a pie chart plus a
 * table of counts and percentages. onCreate calls init first, which reads the viId extra, styles
 * the chart and creates the answers list, and only then calls getData, whose handler needs both.
 * The handler resets the shared labels, entries, answers and totalVotes. It then takes the title
 * from the response's data object and one option from each element of its answers array. It
 * finishes by calling setupPieData and buildLegend, which both read that shared state.
 */
package com.valnorix.cplusschool.Vote;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票统计
 */
public class VoteStatisticsActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private PieChart pieChart;
    private TableLayout legendLayout;
    private List<VoteListBean.DataBean.AnswersBean> answers;
    private String voteId = "";
    /**
     * labels and entries are filled in the same loop, so label i names the slice built from entry
     * i.
     */
    private List<String> labels = new ArrayList<>();
    private List<Entry> entries = new ArrayList<>();
    /**
     * Sum of every answer's count; it feeds the chart's center text and is the denominator of each
     * legend percentage.
     */
    private int totalVotes = 0;


    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getVoteInfoByid");
        params.addParam("id", voteId);
        e.a(VoteStatisticsActivity.this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {

                    @Override
                    public void handleData(String result) {
                        try {
                            labels.clear();
                            entries.clear();
                            answers.clear();
                            // Every shared list and the total are reset before parsing, so values
                            // from an earlier response do not carry over into the chart data.
                            totalVotes = 0;
                            JSONObject jsonObject = new JSONObject(result);
                            String dataJsonStr = Function.getInstance().getString(jsonObject, "data");
                            String ansersJsonStr = Function.getInstance().getString(jsonObject, "answers");
                            JSONObject data = new JSONObject(dataJsonStr);
                            String title = Function.getInstance().getString(data, "vi_title");
                            titleView.setText(title);
                            // Chart and legend are built only when the answers string is neither
                            // empty nor an empty array; otherwise only the title changes.
                            if (!"".equals(ansersJsonStr) && !"[]".equals(ansersJsonStr)) {
                                JSONArray answersArr = new JSONArray(ansersJsonStr);

                                for (int index = 0; index < answersArr.length(); index++) {
                                    JSONObject json = answersArr.getJSONObject(index);
                                    String vo_content = Function.getInstance().getString(json, "vo_content");
                                    int count = Function.getInstance().getInteger(json, "count");
                                    String vo_id = Function.getInstance().getString(json, "vo_id");
                                    String vi_id = Function.getInstance().getString(json, "vi_id");
                                    VoteListBean.DataBean.AnswersBean answer = new VoteListBean.DataBean.AnswersBean();
                                    // The count is kept as a string on the bean and parsed back to
                                    // an int in buildLegend.
                                    answer.setCount(count + "");
                                    answer.setVi_id(vi_id);
                                    answer.setVo_id(vo_id);
                                    answer.setVo_content(vo_content);
                                    answers.add(answer);

                                    labels.add(vo_content);
                                    // Each slice's value is the raw count and its x-index is the
                                    // answer's position, matching labels.get(index).
                                    entries.add(new Entry(count, index));
                                    totalVotes += count;
                                }
                                setupPieData(labels, entries);
                                buildLegend();
                            }


                        } catch (JSONException e) {
                            // A malformed response is only logged; whatever the handler had
                            // already set before the exception stays in place.
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    protected void init() {
        super.init();
        // voteId and the answers list are both created in init, so it must run before getData
        // sends the id and its handler calls answers.clear().
        voteId = getIntent().getStringExtra("viId");
        returnButton = (ImageView) findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("投票结果统计");
        pieChart = (PieChart) findViewById(R.id.pchart);
        titleView = (TextView) findViewById(R.id.tv_vote_statistic_title);
        legendLayout = (TableLayout) findViewById(R.id.child_layout);
        styleChart(pieChart);
        answers = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_statistics);
        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void buildLegend() {
        Legend l = pieChart.getLegend();
        int[] colors = l.getColors();
        // Rows are made for all but the last of the legend's colors, and row i takes color i,
        // label i and answers.get(i), so the legend order must follow the answer order.
        for (int i = 0; i < l.getColors().length - 1; i++) {
            TableRow row = (TableRow) getLayoutInflater().inflate(
                    R.layout.table_row_legend, legendLayout, false);
            legendLayout.addView(row);

            // fill the row with color, label and vote count
            LinearLayout legendColor = (LinearLayout) ((LinearLayout) row
                    .getChildAt(0)).getChildAt(0);
            TextView legendText = (TextView) row.getChildAt(1);
            TextView candidateVotes = (TextView) row.getChildAt(2);
            legendColor.setBackgroundColor(colors[i]);
            legendText.setText(l.getLabel(i));
            if (totalVotes > 0) {
                // Share of the total rounded half up to one decimal: counts 1 and 2 out of 3 give
                // 33.33 and 66.67, shown as 1(33.3%) and 2(66.7%).
                float percent = ((float) Integer.parseInt(answers.get(i).getCount()) / totalVotes) * 100;
                float roundedPercent = new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                candidateVotes.setText(answers.get(i).getCount() + "(" + roundedPercent + "%)");
            } else {
                // With a zero total every row shows 0.0% instead of dividing by zero.
                candidateVotes.setText(answers.get(i).getCount() + "(0.0%)");
            }


        }
    }

    private void setupPieData(List<String> labels, List<Entry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(false);
        // Slices take their colors from this list in order: holo blue first, then the five
        // template palettes.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.getHoloBlue());

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(labels, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.white));
        pieChart.setData(data);
        // Runs after the handler has summed totalVotes; the center shows a label on one line and
        // the total on the next.
        pieChart.setCenterText("总票数\n" + totalVotes);

        // undo all highlights
        pieChart.highlightValues(null);

        // redraw chart
        pieChart.invalidate();
    }

    private void styleChart(PieChart pieChart) {
        // clear the description of chart
        pieChart.setDescription("");
        pieChart.setExtraOffsets(5, 10, 5, 5);
        // disable drawing labels on the slices
        pieChart.setDrawSliceText(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(110);
        // The hole covers 40 percent of the chart radius and the transparent ring has radius 0, so
        // only the plain hole sits behind the center text.
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setDrawCenterText(true);
        pieChart.setNoDataText("暂无数据");
        pieChart.setUsePercentValues(false);

        pieChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setXEntrySpace(2f);
        l.setYEntrySpace(2f);
        // The chart's own legend is hidden; buildLegend shows its entries in the table layout
        // instead.
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
    }

}
