/*
 * Shows how many students have returned to their dormitory, and what it loads depends on the
 * comma-separated role list stored under "RIID" in shared preferences. For role "2" it fetches one
 * summary, draws the pie chart and then lists the user's classes. For role "1" it fetches per-sex
 * rows, draws the pie chart and then fetches local/non-local counts, a seven-day per-class line
 * chart and a per-college list. Each request goes through com.ab.http.e.a(this).a(...) with a
 * BaseJsonHandler: handleData parses the reply and onFinish starts the next request or dismisses
 * the loading dialog. The counter fields filled there are read later by the radio group and
 * updatePieChart, and the list adapter shares the classBeans list the loaders append to.
 */
package com.valnorix.cplusschool.sleeping.teacher;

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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sleeping.bean.ClassBean;
import com.valnorix.cplusschool.sleeping.bean.SleepingBean;
import com.valnorix.cplusschool.sleeping.leader.SleepingLeaderDetailActivity;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for both roles; init chooses the role branch and the request chain, setListener wires the
 * radio group, the list and the back button to the fields those requests fill.
 */
public class SleepingTeacherMainActivity extends ImmersiveBaseActivity {

    private ImageView returnView;
    private TextView titleView, tipView, backedView, unbackedView;
    private SharePreferenceUtils preferenceUtils;
    private RadioGroup sexGroup;
    private PieChart pieChart;
    private LineChart lineChart;
    private ListViewInScrollView classList;
    /**
     * Same list instance is handed to ClassListAdapter, so loaders add to it in place and then
     * call notifyDataSetChanged instead of replacing it.
     */
    private List<ClassBean> classBeans;
    private ClassListAdapter classAdapter;
    /**
     * Two-decimal pattern shared by the pie slice labels, the class progress text and the line
     * chart values, e.g. 87.5 becomes "87.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Reused entry list for the pie chart: cleared and refilled with exactly two entries, x index
     * 0 for returned and 1 for not returned, to match the two labels in xVals.
     */
    private List<Entry> yVals1;
    /**
     * Slice labels in the same order as the entries in yVals1; PieData pairs them by x index.
     */
    private List<String> xVals;

    /**
     * Filled by loadStudentSummary (overwritten) or loadBoyGirlStats (added to), and by
     * loadLocalOtherStats for the local/other pair; all start at 0.
     */
    private int backedTotal, boysBacked, girlsBacked, localBacked, othersBacked;// 已归寝
    /**
     * For the role "1" path the not-returned values are derived as total minus returned rather
     * than read from the server.
     */
    private int unbackedTotal, boysUnbacked, girlsUnbacked, localUnbacked, othersUnbacked;// 未归寝
    /**
     * Parsed once in init from the "RIID" preference; a missing preference gives a list holding
     * one empty string, which matches neither role.
     */
    private List<String> roleId;
    private LinearLayout ll_lineChar;


    /**
     * Looks up views, styles both charts, sets up the adapter and pie labels, then starts the
     * request chain for the user's role.
     */
    @Override
    protected void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils( this );
        // 返回
        returnView = (ImageView) findViewById( R.id.iv_return );
        // 标题
        titleView = (TextView) findViewById( R.id.tv_title );
        // 小提示
        tipView = (TextView) findViewById( R.id.tv_sleeping_tishi );
        // 性别选择
        sexGroup = (RadioGroup) findViewById( R.id.rg_sleeping_sex );
        // 已归寝
        backedView = (TextView) findViewById( R.id.tv_sleeping_backed );
        // 未归寝
        unbackedView = (TextView) findViewById( R.id.tv_sleeping_unback );
        // 班级归寝
        classList = (ListViewInScrollView) findViewById( R.id.lv_sleeping_teacher_class_list );
        // 饼状图
        pieChart = (PieChart) findViewById( R.id.line_sleeping_teacher_sex_chat );
        // 折线图
        lineChart = (LineChart) findViewById( R.id.line_main_chat );
        ll_lineChar = (LinearLayout)findViewById(R.id.ll_linechart);
        // Styling runs before any data arrives so the no-data text and hole settings are in place
        // while requests are pending.
        stylePieChart( pieChart );
        styleLineChart( lineChart );
        // 班级列表适配器
        classBeans = new ArrayList<>();
        // Adapter must exist before any loader calls notifyDataSetChanged on it.
        classAdapter = new ClassListAdapter( this, classBeans );
        classList.setAdapter( classAdapter );
        // 显示的数据（饼状图）
        yVals1 = new ArrayList<>();

        xVals = new ArrayList<>();
        xVals.add( "已归寝" );
        xVals.add( "未归寝" );
        // Role ids are matched as exact strings, so "12" in the list does not count as "1" or "2".
        roleId = Arrays.asList(preferenceUtils.getString("RIID","").split(","));
        // Role "2" is tested first, so a user holding both "1" and "2" gets the class teacher
        // view.
        if(roleId.contains("2")){
            titleView.setText("所管班级学生归寝");
            tipView.setText("所管学生的归寝概况");
            // Class teachers get no local/non-local split and no weekly trend, so those radio
            // buttons and the line chart container are hidden.
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.GONE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.GONE);
            ll_lineChar.setVisibility(View.GONE);
            /*性别统计数据*/
            loadStudentSummary();
        }else if(roleId.contains("1")){
            titleView.setText("学生归寝");
            tipView.setText("全校学生的归寝概况");
            // Replaces the title set two lines above with the "functionName" extra passed by the
            // caller.
            titleView.setText(getIntent().getStringExtra("functionName"));
            findViewById(R.id.tv_sleeping_teacher_local).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_sleeping_teacher_nonlocal).setVisibility(View.VISIBLE);
            ll_lineChar.setVisibility(View.VISIBLE);
            // Starts the leader chain; its onFinish starts the remaining three requests.
            loadBoyGirlStats();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.sleeping_teacher_main );
        // init must run before setListener, because the listeners are attached to views and a role
        // list that init assigns.
        init();
        setListener();
        getData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 性别选择
        sexGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_sleeping_teacher_sex_all:// 全部
                        yVals1.clear();
                        // Entry value first, x index second: index 0 is the returned slice and
                        // index 1 the not-returned slice.
                        yVals1.add( new Entry( backedTotal, 0 ) );
                        yVals1.add( new Entry( unbackedTotal, 1 ) );
                        // Flags 0 to 4 here must match the branches in updatePieChart (all, boys,
                        // girls, local, other).
                        updatePieChart( yVals1, 0 );
                        break;
                    case R.id.tv_sleeping_teacher_sex_man:// 男生
                        yVals1.clear();
                        yVals1.add( new Entry( boysBacked, 0 ) );
                        yVals1.add( new Entry( boysUnbacked, 1 ) );
                        updatePieChart( yVals1, 1 );
                        break;
                    case R.id.tv_sleeping_teacher_sex_woman:// 女生
                        yVals1.clear();
                        yVals1.add( new Entry( girlsBacked, 0 ) );
                        yVals1.add( new Entry( girlsUnbacked, 1 ) );
                        updatePieChart( yVals1, 2 );
                        break;
                    case  R.id.tv_sleeping_teacher_local://本市生
                        yVals1.clear();
                        // Local/other counters stay 0 until loadLocalOtherStats has answered, so
                        // picking this early shows an empty split.
                        yVals1.add( new Entry( localBacked, 0 ) );
                        yVals1.add( new Entry( localUnbacked, 1 ) );
                        updatePieChart( yVals1, 3 );
                        break;
                    case  R.id.tv_sleeping_teacher_nonlocal://外地生
                        yVals1.clear();
                        yVals1.add( new Entry( othersBacked, 0 ) );
                        yVals1.add(new Entry(othersUnbacked, 1));
                        updatePieChart( yVals1, 4 );
                        break;
                }
            }
        } );
        // 班级监听
        classList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(  );
                // Leader-only users get the college bean itself, which loadLeaderDepartments
                // filled with college name and code.
                if(roleId.contains("1") && !roleId.contains("2")){
                    intent.setClass( SleepingTeacherMainActivity.this, SleepingLeaderDetailActivity.class );
                    // Cast requires the ClassBean object to be Serializable at runtime, otherwise
                    // it throws ClassCastException.
                    intent.putExtra( "collegeBean", (Serializable)classBeans.get( position ));
                }else if(roleId.contains("2")){
                    // Class teachers open the student list for one class, identified by the class
                    // code and name.
                    intent.setClass( SleepingTeacherMainActivity.this, SleepingTeacherStudentListActivity.class );
                    intent.putExtra( "classId", classBeans.get( position ).getBjdm() );
                    intent.putExtra("className", classBeans.get(position).getBjm());
                }
                startActivity( intent );
            }
        } );
        // 返回
        returnView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
    }

    /**
     * 加载班级每周归寝情况
     */
    private void loadWeeklyTrend() {
        // Asks for the last 7 days of per-class return counts and turns them into one line per
        // class.
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams mParams = new ServerRequestParams( "getAllCollByClass" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        mParams.putInt( "day", 7 );
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    String data = Function.getInstance().getString( object, "data" );
                    // An empty or "[]" data field leaves the line chart untouched, so it keeps
                    // showing its no-data text.
                    if (!TextUtils.isEmpty( data ) && !"[]".equals( data )) {
                        // Groups records by class id; each class's list keeps its records in the
                        // order the server sent them.
                        Map<String, List<SleepingBean>> map = new HashMap<>();
                        JSONArray array = new JSONArray( data );
                        ArrayList<String> xValues = new ArrayList<>();// 日期
                        List<String> yValues = new ArrayList<>();// 班级
                        // data is an array of arrays; every inner array holds records with
                        // classid, ymd, back and total.
                        for (int i = 0; i < array.length(); i++) {
                            JSONArray array1 = array.getJSONArray( i );
                            for (int j = 0; j < array1.length(); j++) {
                                String classId, ymd;
                                int back, total;
                                // New list is created for every record but only stored when its
                                // class id is seen for the first time.
                                List<SleepingBean> list = new ArrayList<>();
                                SleepingBean sleepingBean = new SleepingBean();
                                JSONObject json = array1.getJSONObject( j );
                                classId = Function.getInstance().getString( json, "classid" );
                                ymd = Function.getInstance().getString( json, "ymd" );
                                back = Function.getInstance().getInteger( json, "back" );
                                total = Function.getInstance().getInteger( json, "total" );
                                sleepingBean.setBack( back );
                                sleepingBean.setTotal( total );
                                sleepingBean.setYmd( ymd );
                                sleepingBean.setClassId( classId );
                                // Dates are collected once each, in first-seen order, as the
                                // x-axis labels.
                                if (!xValues.contains( ymd ))
                                    xValues.add( ymd );
                                // Example: [[{A,d1},{B,d1}],[{A,d2},{B,d2}]] gives xValues
                                // [d1,d2], yValues [A,B] and map A→[d1,d2], B→[d1,d2].
                                if (!map.containsKey( classId )) {
                                    list.add( sleepingBean );
                                    map.put( classId, list );
                                    // yValues keeps class ids in first-seen order, which decides
                                    // each line's palette color.
                                    yValues.add( classId );
                                } else {
                                    map.get( classId ).add( sleepingBean );
                                }
                            }
                        }
                        // 填充线图
                        populateLineChart( lineChart, xValues, yValues, map );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog shown by loadBoyGirlStats; loadLeaderDepartments does the
                // same, and whichever ends first closes it.
                LoadingDialog.dismiss( SleepingTeacherMainActivity.this );
            }
        } );
    }

    /**
     * 加载班主任所管班级学生归寝情况
     */
    private void loadTeacherClasses() {
        String url = AppConfig.secondaryApiUrl;
        // Fetches today's count per class for the class teacher and appends them to the shared
        // class list.
        ServerRequestParams mParams = new ServerRequestParams( "getDepartmentForTeacherWithToday" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    String data = Function.getInstance().getString( object, "data" );
                    // Nothing is added for an empty reply, so the list simply stays empty.
                    if (!TextUtils.isEmpty( data ) && !"[]".equals( data )) {
                        JSONArray array = new JSONArray( data );
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject( i );
                            ClassBean classBean = new ClassBean();
                            classBean.setBjm( Function.getInstance().getString( json, "bjm" ) );
                            classBean.setBjdm( Function.getInstance().getString( json, "bjdm" ) );
                            classBean.setCount( Function.getInstance().getInteger( json, "count" ) );
                            classBean.setTotal( Function.getInstance().getInteger( json, "total" ) );
                            // Appended without clearing, so the list grows if this runs more than
                            // once.
                            classBeans.add( classBean );
                        }
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog that loadStudentSummary opened; this is the last
                // request in that chain.
                LoadingDialog.dismiss( SleepingTeacherMainActivity.this );
            }
        } );
    }

    /**
     * 加载领导查询路所管班级学生的归寝情况
     */
    private void loadLeaderDepartments() {
        String url = AppConfig.secondaryApiUrl;
        // Fetches per-college counts for day 1 for the leader view.
        ServerRequestParams mParams = new ServerRequestParams( "getDepartmentForLeader" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        mParams.putInt( "day", 1 );
        mParams.put( "state", "0" );
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    String data = Function.getInstance().getString( object, "data" );
                    if (!TextUtils.isEmpty( data ) && !"[]".equals( data )) {
                        JSONArray array = new JSONArray( data );
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject( i );
                            ClassBean classBean = new ClassBean();
                            // College name and code are stored in the class name and code fields
                            // so the adapter and click handler can treat colleges like classes.
                            classBean.setBjm( Function.getInstance().getString( json, "xym" ) );
                            classBean.setBjdm( Function.getInstance().getString( json, "xydm" ) );
                            classBean.setCount( Function.getInstance().getInteger( json, "count" ) );
                            classBean.setTotal( Function.getInstance().getInteger( json, "total" ) );
                            classBeans.add( classBean );
                        }
                        classAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss( SleepingTeacherMainActivity.this );
            }
        } );
    }

    /**
     * 加载本地生，外地生 统计
     */
    private void loadLocalOtherStats() {
        String url = AppConfig.secondaryApiUrl;
        // Reads local and non-local returned/total counts for the leader's local and other radio
        // buttons.
        ServerRequestParams mParams = new ServerRequestParams( "getLocalOrOtherForLeader" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        mParams.putInt( "day", 1 );
        mParams.put( "state", "0" );
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    String data = Function.getInstance().getString( object, "data" );
                    // data is expected to be a JSON object with "local" and "other" objects; any
                    // parse failure is caught and the counters stay 0.
                    JSONObject jsonData = new JSONObject( data );
                    String local = Function.getInstance().getString( jsonData, "local" );
                    String other = Function.getInstance().getString( jsonData, "other" );
                    JSONObject jsonLocal = new JSONObject( local );
                    localBacked = Function.getInstance().getInteger( jsonLocal, "back" );
                    // Not returned is total minus returned, e.g. total 120 and back 100 give
                    // localUnbacked 20.
                    localUnbacked = Function.getInstance().getInteger( jsonLocal, "total" ) - localBacked;

                    JSONObject jsonOther = new JSONObject( other );
                    othersBacked = Function.getInstance().getInteger( jsonOther, "back" );
                    // Nothing is redrawn here; the values show only when the user picks the local
                    // or other radio button.
                    othersUnbacked = Function.getInstance().getInteger( jsonOther, "total" ) - othersBacked;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * 性别统计数据
     */
    private void loadStudentSummary() {
        // Shows the loading dialog that loadTeacherClasses dismisses at the end of this chain.
        LoadingDialog.show( this, 0, getString( R.string.loading ) );
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams mParams = new ServerRequestParams( "getSleepListBySearchNoGroup" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        mParams.put( "sex", "0" );
        mParams.put( "state", "0" );
        // Request asks for sex "0" and state "0" and reads every counter from the top level of the
        // reply rather than from a data field.
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    // 1、无组别情况下，解析实归寝、应该寝总数
                    backedTotal = Function.getInstance().getInteger( object, "isback" );
                    unbackedTotal = Function.getInstance().getInteger( object, "noback" );
                    // 2、无组别情况下，解析男女生归寝总数
                    boysBacked = Function.getInstance().getInteger( object, "boy" );
                    boysUnbacked = Function.getInstance().getInteger( object, "noboy" );
                    girlsBacked = Function.getInstance().getInteger( object, "girl" );
                    girlsUnbacked = Function.getInstance().getInteger( object, "nogirl" );

                    // yVals1 is still empty at this point, so these become the only two entries;
                    // the "all" view is drawn with flag 0.
                    yVals1.add( new Entry( backedTotal, 0 ) );
                    yVals1.add( new Entry( unbackedTotal, 1 ) );
                    updatePieChart( yVals1, 0 );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // 请求班主任所管班级
                loadTeacherClasses();
            }
        } );
    }

    /**
     * 性别统计数据
     */
    private void loadBoyGirlStats() {
        // Leader path: the dialog opened here is dismissed by loadWeeklyTrend or
        // loadLeaderDepartments.
        LoadingDialog.show( this, 0, getString( R.string.loading ) );
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams mParams = new ServerRequestParams( "getBoyAndGrilForLeader" );
        mParams.put( "userid", preferenceUtils.getString( "ROLE_ID", "" ) );
        mParams.put( "state", "0" );
        com.ab.http.e.a( this ).a( url, mParams, new BaseJsonHandler( this, false, mParams ) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject( response );
                    String data = Function.getInstance().getString( object, "data" );
                    // Each row carries sex, count (returned) and total; totals for everyone are
                    // summed over all rows.
                    JSONArray array = new JSONArray( data );
                    // Sum of totals across rows, used only to derive unbackedTotal after the loop.
                    int real = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject( i );
                        //1、无组别情况下，解析实归寝、应该寝总数
                        backedTotal += Function.getInstance().getInteger( json, "count" );
                        real += Function.getInstance().getInteger( json, "total" );
                        int sex = Function.getInstance().getInteger( json, "sex" );
                        // Rows whose sex is neither 1 nor 2 count toward the overall totals but
                        // toward neither sex.
                        if (sex == 1) {// 男生
                            int total = Function.getInstance().getInteger( json, "total" );
                            boysBacked += Function.getInstance().getInteger( json, "count" );
                            boysUnbacked += (total - Function.getInstance().getInteger( json, "count" ));
                        } else if (sex == 2) {// 女生
                            int total = Function.getInstance().getInteger( json, "total" );
                            girlsBacked += Function.getInstance().getInteger( json, "count" );
                            girlsUnbacked += (total - Function.getInstance().getInteger( json, "count" ));
                        }
                    }
                    // 2、未归寝总数
                    unbackedTotal = real - backedTotal;
                    //填充饼状图
                    yVals1.add( new Entry( backedTotal, 0 ) );
                    // Index 1 is the not-returned slice, matching xVals and the second slice
                    // color.
                    yVals1.add( new Entry( unbackedTotal, 1 ) );
                    updatePieChart( yVals1, 0 );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //加载本地生，外地生 统计
                loadLocalOtherStats();
                //加载班级每周归寝情况
                loadWeeklyTrend();
                //加载各学院归寝情况
                loadLeaderDepartments();
            }
        } );
    }

    /**
     * 更新饼图信息
     */
    private void updatePieChart(List<Entry> yVals1, int flag) {
        // New data set on every call, so the pie only ever shows the two entries passed in.
        PieDataSet dataSet = new PieDataSet( yVals1, "" );
        dataSet.setSliceSpace( 2f );
        dataSet.setSelectionShift( 5f );
        dataSet.setDrawValues( true ); //是否显示文字
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colors go to slices in entry order: returned first, not returned second.
        colors.add( getResources().getColor( R.color.piechart ) );
        colors.add( getResources().getColor( R.color.piechart_un ) );
        dataSet.setColors( colors );
        PieData data = new PieData( xVals, dataSet );
        // Because the chart uses percent values, value already arrives as a percentage, e.g. 30 of
        // 40 becomes "75.00%".
        data.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format( value ) + "%";
            }
        } );
        data.setValueTextSize( 12 ); //设置显示值的文字大小
        data.setValueTextColor( getResources().getColor( R.color.white ) );
        pieChart.setData( data );
        pieChart.setCenterText( "" );
        // Clears any slice selected by tapping before the new data is drawn.
        pieChart.highlightValues( null );
        pieChart.invalidate();

        // Flag only chooses which counter pair fills the two text views; a value outside 0 to 4
        // leaves them unchanged.
        if (flag == 0) {// 全部
            // Text views show raw head counts while the slices show percentages.
            backedView.setText( backedTotal + "人" );
            unbackedView.setText( unbackedTotal + "人" );
        } else if (flag == 1) {// 男生
            backedView.setText( boysBacked + "人" );
            unbackedView.setText( boysUnbacked + "人" );
        } else if (flag == 2) {// 女生
            backedView.setText( girlsBacked + "人" );
            unbackedView.setText( girlsUnbacked + "人" );
        } else if (flag == 3) {//本市生
            backedView.setText( localBacked + "人" );
            unbackedView.setText( localUnbacked + "人" );
        } else if (flag == 4) {//外地生
            backedView.setText( othersBacked + "人" );
            unbackedView.setText( othersUnbacked + "人" );
        }
    }

    /**
     * 修改饼状图属性
     */
    private void stylePieChart(PieChart chart) {
        chart.setDescription( "" );
        chart.setNoDataText( "暂无数据" );
        // Extra offsets are left, top, right and bottom padding around the pie.
        chart.setExtraOffsets( 5, 10, 5, 5 );

        chart.setDrawSliceText( false ); //设置不显示文字

        chart.setDrawHoleEnabled( true );
        chart.setTransparentCircleColor( Color.TRANSPARENT );
        chart.setTransparentCircleAlpha( 110 );

        chart.setHoleRadius( 40f );
        // Radius 0 means the see-through ring around the hole is not drawn.
        chart.setTransparentCircleRadius( 0f );

        chart.setDrawCenterText( true );

        chart.setUsePercentValues( true ); //为 true 时 会将data中设置的显示值转换为百分比(%)
        chart.setRotationAngle( 0 );
        // enable rotation of the chart by touch
        chart.setRotationEnabled( true );
        chart.setHighlightPerTapEnabled( true );

        //设置动画，使用easing选项
        chart.animateY( 1000, Easing.EasingOption.EaseInOutQuad );

        Legend l = chart.getLegend();
        l.setXEntrySpace( 2f );
        l.setYEntrySpace( 2f );
        l.setEnabled( false );
        l.setWordWrapEnabled( true );
    }

    /**
     * Inner class so it can use the outer decimalFormat; it holds the outer classBeans list, not a
     * copy.
     */
    private class ClassListAdapter extends BaseAdapter {

        private List<ClassBean> classBeans;
        private Context context;

        public ClassListAdapter(Context context, List<ClassBean> classBeans) {
            this.context = context;
            this.classBeans = classBeans;
        }

        @Override
        public int getCount() {
            return classBeans.size();
        }

        /**
         * Returns null, so callers must read beans from classBeans by position, as the click
         * listener does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Standard holder reuse: a recycled row carries its looked-up views in its tag, so only
         * new rows are inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate( context, R.layout.sleeping_teacher_main_item, null );
                vh.nameView = (TextView) convertView.findViewById( R.id.tv_class_name );
                vh.progressView = (DonutProgress) convertView.findViewById( R.id.pg_sleeping_teacher_number );
                convertView.setTag( vh );
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.nameView.setText( classBeans.get( position ).getBjm() );
            int count = classBeans.get( position ).getCount();
            int total = classBeans.get( position ).getTotal();
            // Donut maximum is the class total and progress is the returned count, so the ring
            // fills in proportion.
            vh.progressView.setMax( total );
            vh.progressView.setDonut_progress( count + "" );
            // Example: count 18 and total 24 give "75.00%"; with total 0 the float division yields
            // NaN or infinity instead of throwing.
            vh.progressView.setText( decimalFormat.format( (float) (count) / total * 100 ) + "%" );
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
            private DonutProgress progressView;
        }
    }

    /**
     * 填充数据
     */
    private void populateLineChart(LineChart lineChart, ArrayList<String> classesNumber, List<String> classTitle, Map<String, List<SleepingBean>> dataList) {
        //设置Y轴最大值
        lineChart.getAxisLeft().setAxisMaxValue( 100 );
        // Y labels are shown as the raw value plus "%", since percentages are plotted.
        lineChart.getAxisLeft().setValueFormatter( new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return value + "%";
            }
        } );

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < classTitle.size(); i++) {
            // Each class takes the palette entry at its own index, cycling through the palette, and
            // uses that color for its line, its points and its value text.
            int color = ColorTemplate.COLORFUL_COLORS[i % ColorTemplate.COLORFUL_COLORS.length];
            colorList.add( color );
            String title = classTitle.get( i );
            // Lookup always succeeds when called from loadWeeklyTrend, because every title there
            // was first added as a map key.
            List<SleepingBean> lessonGradePairs = dataList.get( title );
            List<Entry> entries = new ArrayList<>();
            // 班级归寝数据
            for (int j = 0; j < lessonGradePairs.size(); j++) {
                float backTotal = lessonGradePairs.get( j ).getBack();
                float total = lessonGradePairs.get( j ).getTotal();
                // Returned share as a percentage, e.g. back 27 and total 30 give 90.0.
                float percent = ( backTotal / total ) * 100;
                // x index is the record's position in its own list, so points line up with dates
                // only if each class's records follow the same date order as classesNumber.
                entries.add( new Entry( percent, j ) );
            }
            //y轴的数据，显示标题
            LineDataSet lineDataSet = new LineDataSet( entries, title + "级" );
            // 线的颜色
            lineDataSet.setColor( color );
            lineDataSet.setValueTextColor( color );//文字颜色
            // 点击时高亮线的颜色
            lineDataSet.setHighLightColor( getResources().getColor( R.color.holo_purple ) );
            // 点的颜色
            lineDataSet.setCircleColor( color );
            //设置线宽
            lineDataSet.setLineWidth( 1f );
            // 点的半径
            lineDataSet.setCircleRadius( 2f );
            // 内圆半径
            lineDataSet.setCircleHoleRadius( 1.5f );
            // 是否设置渐变
            lineDataSet.setDrawFilled( false ); //设置线是否颜色填充

            // Values on points are hidden, so the value formatter and text size below take effect
            // only if this is turned on.
            lineDataSet.setDrawValues( false ); //设置点上是否显示值
            lineDataSet.setValueTextSize( 8 ); //设置文字显示大小

            dataSets.add( lineDataSet );
        }

        // Date labels and one data set per class make up the chart; each set's x indices refer to
        // positions in classesNumber.
        LineData chartData = new LineData( classesNumber, dataSets );
        chartData.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return decimalFormat.format( value ) + "%";
            }
        } );
        lineChart.setData( chartData );
        // 显示动画
        lineChart.animateY( 1000, Easing.EasingOption.Linear );
        lineChart.animateX( 1000, Easing.EasingOption.Linear );
        lineChart.invalidate();
    }

    /**
     * 修改线图属性
     */
    private void styleLineChart(LineChart lineChart) {
        // Fixed appearance for the weekly trend chart, applied once in init before any data
        // arrives.
        lineChart.setDescription( "" );// 数据描述
        lineChart.setNoDataText( "没有数据喔~~" );// 没有数据时显示的文字
        lineChart.setDrawBorders( false );// 禁止绘制图表边框的线
        // Touch is off, so the chart cannot be tapped or dragged whatever the drag and scale
        // settings below say.
        lineChart.setTouchEnabled( false ); // 设置是否可以触摸
        lineChart.setDragEnabled( true );// 设置是否可以拖拽
        lineChart.setScaleYEnabled( false );//禁止Y轴缩放
        lineChart.setScaleXEnabled( true );//允许X轴缩放
        lineChart.setDoubleTapToZoomEnabled( false );//禁止双击缩放
        // 显示动画
        lineChart.animateY( 500, Easing.EasingOption.Linear );
        lineChart.animateX( 500, Easing.EasingOption.Linear );

        //设置图例
        Legend legend = lineChart.getLegend();
        legend.setEnabled( true );
        legend.setVerticalAlignment( Legend.LegendVerticalAlignment.TOP );

        //设置X轴
        XAxis xl = lineChart.getXAxis();
        xl.setEnabled( true );
        xl.setDrawAxisLine( true );
        xl.setDrawGridLines( false );
        xl.setDrawLabels( true );
        xl.setTextSize( 7 );
        xl.setSpaceBetweenLabels( 5 );
        // Skipping 0 labels with a -35 degree tilt keeps every date label visible on the crowded
        // axis.
        xl.setLabelsToSkip( 0 );
        xl.setLabelRotationAngle( -35 );
        xl.setPosition( XAxis.XAxisPosition.BOTTOM );// 设置X坐标的位置 也就是x轴线的位置
        xl.setAvoidFirstLastClipping( false );

        //设置Y轴
        YAxis yl = lineChart.getAxisLeft();
        yl.setEnabled( true );
        yl.setTextSize( 8 );
        yl.setDrawZeroLine( true );// y轴的基线
        yl.setDrawGridLines( false );

        // Only the left axis, which carries the 0 to 100 percent scale, is shown.
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled( false );
    }
}
