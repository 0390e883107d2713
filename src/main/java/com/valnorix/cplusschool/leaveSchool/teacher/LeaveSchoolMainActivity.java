/*
 * Shows staff a pie chart of students in school versus away, the matching head counts, and a list
 * of groups, each with a donut showing how many are in. The roles saved under "RIID" pick one of
 * two request chains. Each request goes to AppConfig.secondaryApiUrl with the saved "ROLE_ID" as
 * "userid". In the "2" chain, loadSexLeaveStats fills the sex counts and its a override starts
 * loadClassLeaveList; in the "1" chain, loadGenderStats fills them and its a override starts
 * loadLocalLeaveStats and loadClassLeaveInfo. The handlers fill the count fields and classList,
 * which the radio group and the list adapter then read, and drawPie turns one pair of counts into
 * the chart and the two count labels.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

import app.base.util.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.ResponseCallback;
import com.valnorix.cplusschool.leaveSchool.bean.ClassBean;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderDetailActivity;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last fetched yes/no pairs for five views of the data (all, male, female, local,
 * other), so switching the radio button redraws from memory without a new request.
 */
public class LeaveSchoolMainActivity extends ImmersiveBaseActivity {
    private RadioGroup sexRadioGroup;
    private SharePreferenceUtils preferenceUtils;
    private ImageView returnButton;
    private TextView titleView;
    private TextView heatMapButton;
    private TextView tipView;
    private TextView backedText;
    private TextView unbackText;
    private ListViewInScrollView classListView;
    private PieChart pieChart;
    /**
     * Each pair holds the "yes" count first and the "no" count second; drawPie shows the first as
     * slice 0 and in backedText, the second as slice 1 and in unbackText. Fields start at zero, so
     * a pair no request has filled draws as 0.
     */
    private int allYesCount;
    private int allNoCount;
    private int maleYesCount;
    private int maleNoCount;
    private int femaleYesCount;
    private int femaleNoCount;
    private int localYesCount;
    private int localNoCount;
    private int otherYesCount;
    private int otherNoCount;
    private List<ClassBean> classList;
    private ClassAdapter classAdapter;
    /**
     * Two-decimal pattern shared by the chart's value formatter and the adapter's percentage text,
     * e.g. 75 becomes "75.00".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00");
    /**
     * Reused list of the two chart entries; every redraw clears it and adds the yes count at x
     * index 0 and the no count at x index 1.
     */
    private List<Entry> pieEntries;
    /**
     * X labels handed to PieData; their order must match the entry indexes, the first label for
     * index 0 and the second for index 1.
     */
    private List<String> legendLabels;
    /**
     * Role ids of the logged-in user; both init and the list click handler branch on whether it
     * holds "1" or "2".
     */
    private List<String> userRoles;

    @Override
    protected void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        heatMapButton = (TextView) findViewById(R.id.tv_next);
        heatMapButton.setText("热力图");
        heatMapButton.setVisibility(View.GONE);
        tipView = (TextView) findViewById(R.id.tv_sleeping_tishi);
        sexRadioGroup = (RadioGroup) findViewById(R.id.rg_sleeping_sex);
        backedText = (TextView) findViewById(R.id.tv_sleeping_backed);
        unbackText = (TextView) findViewById(R.id.tv_sleeping_unback);
        classListView = (ListViewInScrollView) findViewById(R.id.lv_sleeping_teacher_class_list);
        pieChart = (PieChart) findViewById(R.id.line_sleeping_teacher_sex_chat);

        classList = new ArrayList<>();
        // The adapter keeps this same list instance, so the request handlers only add to classList
        // and call notifyDataSetChanged to refresh the rows.
        classAdapter = new ClassAdapter(this, classList);
        classListView.setAdapter(classAdapter);
        // Styled once here; later drawPie calls only replace the data.
        styleChart(pieChart);
        pieEntries = new ArrayList<>();
        legendLabels = new ArrayList<>();
        legendLabels.add("在校");
        legendLabels.add("离校");


        //获取当前登录用户的角色RIID
        String roleIds = preferenceUtils.getString("RIID", "");
        // The stored value is split on commas; an empty value gives a single empty string, so
        // neither role branch matches and no request is sent.
        userRoles = Arrays.asList(roleIds.split(","));

        // Role "2" is tested first, so a user holding both "1" and "2" takes this branch in init.
        // The local and non-local buttons are hidden because this chain never fills those counts.
        if (userRoles.contains("2")) { //班主任
            titleView.setText("所管班级学生在离校信息");
            tipView.setText("所管学生的在离校概况");

            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.GONE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.GONE);

            loadSexLeaveStats();
        } else if (userRoles.contains("1")) {
            titleView.setText("在离校信息");
            tipView.setText("全校学生的在离校概况");
            //标题使用入口传入的功能名
            titleView.setText(getIntent().getStringExtra("functionName"));

            // Shown here because loadGenderStats leads to loadLocalLeaveStats, which fills the
            // local and other counts.
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.VISIBLE);
            loadGenderStats();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, whose findViewById calls need it; setListener runs
        // after init because its handlers use the views and userRoles that init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_school_teacher_main);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case rebuilds the two entries from that group's stored counts and passes
                // the type code drawPie uses to choose the pair for the labels. No request is
                // made, so a group not loaded yet draws zeros.
                switch (checkedId) {
                    case R.id.tv_sleeping_teacher_sex_all:
                        pieEntries.clear();
                        pieEntries.add(new Entry(allYesCount, 0));
                        pieEntries.add(new Entry(allNoCount, 1));
                        drawPie(pieEntries, 0);
                        break;
                    case R.id.tv_sleeping_teacher_sex_man:
                        pieEntries.clear();
                        pieEntries.add(new Entry(maleYesCount, 0));
                        pieEntries.add(new Entry(maleNoCount, 1));
                        drawPie(pieEntries, 1);
                        break;
                    case R.id.tv_sleeping_teacher_sex_woman:
                        pieEntries.clear();
                        pieEntries.add(new Entry(femaleYesCount, 0));
                        pieEntries.add(new Entry(femaleNoCount, 1));
                        drawPie(pieEntries, 2);
                        break;
                    case R.id.tv_sleeping_teacher_local:
                        pieEntries.clear();
                        pieEntries.add(new Entry(localYesCount, 0));
                        pieEntries.add(new Entry(localNoCount, 1));
                        drawPie(pieEntries, 3);
                        break;
                    case R.id.tv_sleeping_teacher_nonlocal:
                        pieEntries.clear();
                        pieEntries.add(new Entry(otherYesCount, 0));
                        pieEntries.add(new Entry(otherNoCount, 1));
                        drawPie(pieEntries, 4);
                        break;
                }
            }
        });

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent itemIntent = new Intent();
                // Here role "1" is tested before "2"; the leader screen gets the whole bean as
                // "collegeBean", while the teacher screen gets its bjdm and bjm as "classId" and
                // "className".
                if (userRoles.contains("1")) {
                    itemIntent.setClass(LeaveSchoolMainActivity.this, LeaveSchoolLeaderDetailActivity.class);
                    itemIntent.putExtra("collegeBean", (Serializable) classList.get(position));
                } else if (userRoles.contains("2")) {
                    itemIntent.setClass(LeaveSchoolMainActivity.this,
                            LeaveSchoolTeacherStudentListActivity.class);
                    itemIntent.putExtra("classId", classList.get(position).getBjdm());
                    itemIntent.putExtra("className", classList.get(position).getBjm());
                }
                startActivity(itemIntent);
            }
        });

        heatMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved ROLE_ID is appended to the query string of the page opened in
                // CommonWebViewActivity.
                String url = "http://leave-map.example/map.jsp?schoolCode=demo&yhbh="+ preferenceUtils.getString("ROLE_ID", "");
                Intent intent = new Intent(LeaveSchoolMainActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 按性别统计在离校人数
     */
    private void loadGenderStats() {
        // The dialog shown here is dismissed by the a override in loadClassLeaveInfo, the last
        // request this chain starts.
        LoadingDialog.show(this, 0, getString(R.string.loading));
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveBoyAndGrilsByDays");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    // The "data" field is read as a string and parsed again as an array of rows,
                    // each with a sex code and yes/no counts.
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int sex = Function.getInstance().getInteger(jsonObject, "sex");
                        //男
                        if (sex == 1) {
                            maleYesCount += Function.getInstance().getInteger(jsonObject, "yes");
                            maleNoCount += Function.getInstance().getInteger(jsonObject, "no");
                        } else if (sex == 2) {//女
                            femaleYesCount += Function.getInstance().getInteger(jsonObject, "yes");
                            femaleNoCount += Function.getInstance().getInteger(jsonObject, "no");
                        }
                    }
                    // The "all" pair is derived as the sum of the male and female pairs.
                    allYesCount = maleYesCount + femaleYesCount;
                    allNoCount = maleNoCount + femaleNoCount;
                    pieEntries.clear();
                    pieEntries.add(new Entry(allYesCount, 0));
                    pieEntries.add(new Entry(allNoCount, 1));
                    // Type 0 draws the all view, matching the radio button for everyone.
                    drawPie(pieEntries, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                // After the parent's a, starts the two remaining requests of this chain.
                super.a();
                //加载本地/外地在离校情况
                loadLocalLeaveStats();
                //加载各学院在离校情况
                loadClassLeaveInfo();
            }
        });
    }

    /**
     * 各学院在离校情况
     */
    private void loadClassLeaveInfo() {
        String url = AppConfig.secondaryApiUrl;
        // Each row here is read from "xymc" and "xydm" into the bean's bjm and bjdm, so in this
        // chain the list holds those rows rather than the "bjm"/"bjdm" rows of loadClassLeaveList.
        ServerRequestParams params = new ServerRequestParams("getLeaveInfoByDays");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    // An empty string or "[]" leaves the list untouched and skips the adapter
                    // refresh.
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ClassBean bean = new ClassBean();
                            bean.setBjm(Function.getInstance().getString(jsonObject, "xymc"));
                            bean.setBjdm(Function.getInstance().getString(jsonObject, "xydm"));
                            bean.setCount(Function.getInstance().getInteger(jsonObject, "yes"));
                            bean.setTotal(Function.getInstance().getInteger(jsonObject, "total"));
                            // Rows are appended to the existing list; nothing clears classList
                            // before a load.
                            classList.add(bean);
                        }
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
                // Closes the dialog opened in loadGenderStats.
                LoadingDialog.dismiss(LeaveSchoolMainActivity.this);
            }
        });

    }

    /**
     * 班主任版加载各班级在离校情况
     */
    private void loadClassLeaveList() {
        String url = AppConfig.secondaryApiUrl;
        // Teacher-chain counterpart of loadClassLeaveInfo; it reads "bjm" and "bjdm" per row, and
        // the click handler passes these on as "className" and "classId".
        ServerRequestParams params = new ServerRequestParams("getLeaveListByUseridForClass");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ClassBean bean = new ClassBean();
                            bean.setBjm(Function.getInstance().getString(jsonObject, "bjm"));
                            bean.setBjdm(Function.getInstance().getString(jsonObject, "bjdm"));
                            bean.setCount(Function.getInstance().getInteger(jsonObject, "yes"));
                            bean.setTotal(Function.getInstance().getInteger(jsonObject, "total"));
                            classList.add(bean);
                        }
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
                // Closes the dialog opened in loadSexLeaveStats.
                LoadingDialog.dismiss(LeaveSchoolMainActivity.this);
            }
        });
    }


    /**
     * 班主任版按性别统计在离校人数
     */
    private void loadSexLeaveStats() {
        LoadingDialog.show(this, 0, getString(R.string.loading));
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveListByUseridForSex");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        // Sends state 0 alongside the user id.
        params.put("state", 0);
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    // Here "data" is a single object, not an array: byes/bno for male, wyes/wno
                    // for female, and total.
                    JSONObject jsonObject = new JSONObject(data);
                    maleYesCount = Function.getInstance().getInteger(jsonObject, "byes");
                    maleNoCount = Function.getInstance().getInteger(jsonObject, "bno");
                    femaleYesCount = Function.getInstance().getInteger(jsonObject, "wyes");
                    femaleNoCount = Function.getInstance().getInteger(jsonObject, "wno");
                    int total = Function.getInstance().getInteger(jsonObject, "total");
                    allYesCount = maleYesCount + femaleYesCount;
                    // The all view's "no" count comes from total minus the in-school sum, not from
                    // bno plus wno. Example: total 50, byes 20, wyes 15 gives 35 and 15.
                    allNoCount = total - allYesCount;
                    pieEntries.clear();
                    pieEntries.add(new Entry(allYesCount, 0));
                    pieEntries.add(new Entry(allNoCount, 1));
                    drawPie(pieEntries, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
                // Starts the class list request, the next step of this chain.
                loadClassLeaveList();
            }
        });
    }

    /**
     * 本地/外地在离校人数统计
     */
    private void loadLocalLeaveStats() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getLeaveLocalByDays");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        // This callback has no a override, so it never touches the loading dialog. Its counts
        // appear only when the local or non-local button is picked.
        com.ab.http.e.a(this).a(url, params, new ResponseCallback(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    String data = Function.getInstance().getString(responseJson, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String addr = Function.getInstance().getString(jsonObject, "addr");
                        // Rows are matched on "addr" being "local" or "other"; other values are
                        // skipped, and counts of matching rows are summed.
                        if ("local".equals(addr)) {
                            localYesCount += Function.getInstance().getInteger(jsonObject, "yes");
                            localNoCount += Function.getInstance().getInteger(jsonObject, "no");
                        } else if ("other".equals(addr)) {
                            otherYesCount += Function.getInstance().getInteger(jsonObject, "yes");
                            otherNoCount += Function.getInstance().getInteger(jsonObject, "no");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 绘制在离校饼状图
     *
     * @param yValues 在校、离校人数
     * @param type    0为全部 1 男 2 女 3 本地 4 外地
     */
    private void drawPie(List<Entry> yValues, int type) {
        // The empty dataset label never shows, since styleChart disables the legend.
        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(2f);
        // A tapped slice moves out by this amount; highlightValues(null) below clears any such
        // selection when data is replaced.
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(true);

        ArrayList<Integer> colors = new ArrayList<>();
        // Colors apply in entry order: the first to index 0, the second to index 1.
        colors.add(getResources().getColor(R.color.piechart));
        colors.add(getResources().getColor(R.color.piechart_un));
        dataSet.setColors(colors);
        PieData pieData = new PieData(legendLabels, dataSet);
        // Because styleChart turns on percent values, the formatter gets each slice's share, e.g.
        // counts 30 and 10 become "75.00%" and "25.00%". A zero slice gets an empty label.
        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (value > 0) {
                    return percentFormat.format(value) + "%";
                }
                return "";
            }
        });
        pieData.setValueTextSize(12f);

        pieData.setValueTextColor(getResources().getColor(R.color.white));
        pieChart.setData(pieData);
        pieChart.setCenterText("");
        pieChart.highlightValues(null);
        //刷新
        pieChart.invalidate();

        //按类型填充人数
        if (type == 0) {
            // The type code picks which stored pair fills the two labels, matching the radio
            // cases; a code above 4 leaves both labels as they were.
            backedText.setText(allYesCount + "人");
            unbackText.setText(allNoCount + "人");
        } else if (type == 1) {
            backedText.setText(maleYesCount + "人");
            unbackText.setText(maleNoCount + "人");
        } else if (type == 2) {
            backedText.setText(femaleYesCount + "人");
            unbackText.setText(femaleNoCount + "人");
        } else if (type == 3) {
            backedText.setText(localYesCount + "人");
            unbackText.setText(localNoCount + "人");
        } else if (type == 4) {
            backedText.setText(otherYesCount + "人");
            unbackText.setText(otherNoCount + "人");
        }
    }

    /**
     * 绘制饼状图样式
     *
     * @param mChart 要设置样式的饼状图
     */
    private void styleChart(PieChart mChart) {
        // With no description and no slice text, the chart shows only percentages, while the count
        // labels show head counts.
        mChart.setDescription("");
        mChart.setNoDataText("暂无数据");
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDrawSliceText(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setTransparentCircleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleAlpha(110);
        // Hole of 40 percent of the radius; the transparent ring gets radius 0, so no halo shows
        // around the hole.
        mChart.setHoleRadius(40f);
        mChart.setTransparentCircleRadius(0f);
        mChart.setDrawCenterText(true);
        // Percent mode makes the chart pass each slice's share of the sum to the value formatter
        // set in drawPie.
        mChart.setUsePercentValues(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        // The one-second Y animation is set once here during setup.
        mChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setXEntrySpace(2f);
        l.setYEntrySpace(2f);
        // Legend is turned off; backedText and unbackText carry the counts instead.
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
    }

    /**
     * 班级adapter
     */
    private class ClassAdapter extends BaseAdapter {
        private Context context;
        private List<ClassBean> classes;

        public ClassAdapter(Context context, List<ClassBean> classes) {
            this.context = context;
            this.classes = classes;
        }

        @Override
        public int getCount() {
            // Reads the shared list directly, so the count follows additions made by the request
            // handlers once notifyDataSetChanged is called.
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated once per recycled row; the holder stored as the tag saves the
            // lookups when convertView is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.sleeping_teacher_main_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
                viewHolder.progressView = (DonutProgress) convertView
                        .findViewById(R.id.pg_sleeping_teacher_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //填充数据
            viewHolder.nameView.setText(classes.get(position).getBjm());
            int count = classes.get(position).getCount();
            int total = classes.get(position).getTotal();
            // Max is set before progress so the count is measured against this row's total.
            viewHolder.progressView.setMax(total);
            viewHolder.progressView.setDonut_progress(count + "");
            //计算百分比
            viewHolder.progressView.setText(percentFormat.format((count * 1.0f / total) * 100) + "%");
            return convertView;
        }

        /**
         * Holds the two views of one row, cached on the row view through setTag.
         */
        class ViewHolder {
            private TextView nameView;
            private DonutProgress progressView;
        }
    }
}
