/*
 * Shows a bar chart that ranks the school's dining windows by the server's count for one of four
 * periods, which the user picks with tabs. onCreate sets the layout, then init finds the views,
 * prepares the chart and requests the week period; setListener then wires the tabs and the back
 * button. Each tab click highlights its tab, stores the period code in rankType and calls getData.
 * getData reads rankType while it builds the request, so the code has to be stored first. The
 * response handler turns the JSON array into labels and bar entries and passes both to the chart
 * helper.
 */
package com.valnorix.cplusschool.ranklist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.ranklist.chart.BarChartHelper;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolRestaurantRankActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private BarChart barChart;
    private TextView weekTab;
    private TextView monthTab;
    private TextView termTab;
    private TextView yearTab;
    private List<TextView> tabs;
    // 排名状态(1--一周，2--一个月，3--一学期，4--一年)
    private int rankType = 1;

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams requestParams = new ServerRequestParams("windowConsumeRankingList");
        requestParams.put("status",rankType);
        e.a(this).a(AppConfig.primaryApiUrl, requestParams, new BaseJsonHandler(this, true,requestParams){
            @Override
            public void handleData(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "data" field is read back as a string and parsed again as an array
                    // below.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // An empty or "[]" data field clears the chart, so no bars from the previous
                    // period stay on screen.
                    if(!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        ArrayList<String> labels = new ArrayList<>();
                        ArrayList<BarEntry> datas = new ArrayList<>();
                        // Each row's index i becomes its bar's x position and matches its label at
                        // the same index in labels. For example, rows {wname A, count 12} and
                        // {wname B, count 7} give labels [A, B] and entries (12, 0) and (7, 1).
                        int i = 0;
                        int length = array.length();
                        while (i < length) {
                            JSONObject object = array.getJSONObject(i);
                            String name = Function.getInstance().getString(object, "wname");
                            // The double count is narrowed to float, which is the type BarEntry
                            // takes.
                            double count = Function.getInstance().getDouble(object, "count");
                            labels.add(name);
                            datas.add(new BarEntry((float) count, i));
                            i++;
                        }
                        BarChartHelper.getInstance().showBarChart(barChart, labels, datas);
                    } else {
                        barChart.clear();
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("餐厅排行榜");
        weekTab = (TextView) findViewById(R.id.tv_week);
        weekTab.setSelected(true);
        monthTab = (TextView) findViewById(R.id.tv_month);
        termTab = (TextView) findViewById(R.id.tv_term);
        yearTab = (TextView) findViewById(R.id.tv_year);
        tabs = new ArrayList<>();
        tabs.add(weekTab);
        tabs.add(monthTab);
        tabs.add(termTab);
        tabs.add(yearTab);
        barChart = (BarChart) findViewById(R.id.barChart);

        // The chart is set up once, before any data arrives, and the label is set on the helper
        // before the first showBarChart call.
        BarChartHelper.getInstance().initBarChart(barChart);
        BarChartHelper.getInstance().setLabel("消费次数");

        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id. init must run
        // before setListener, which attaches listeners to those views.
        setContentView(R.layout.school_restaurant_rank);
        init();
        setListener();
    }

    @Override
    protected void setListener() {

        super.setListener();
        weekTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(0);
                rankType = 1;
                getData();

            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(1);
                rankType = 2;
                getData();
            }
        });
        termTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(2);
                rankType = 3;
                getData();
            }
        });
        yearTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                selectTab(3);
                rankType = 4;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }

    /**
     * Walks the tabs in the order init added them (week, month, term, year), so index 0 to 3 is
     * always rankType minus one. The chosen tab gets the logo colour and the selected state; every
     * other tab gets the unpressed drawable.
     */
    private void selectTab(int index) {
        for(int i = 0; i < tabs.size(); i++) {
            if(index == i) {
                tabs.get(i).setSelected(true);
                tabs.get(i).setBackgroundColor(getResources().getColor(R.color.logo_color));
            } else {
                tabs.get(i).setSelected(false);
                tabs.get(i).setBackgroundResource(R.drawable.button_librarynopress);
            }
        }
    }
}
