/*
 * Shows the user's courses for one teaching week from "getCommonKcb", sending ROLE_ID, schoolCode,
 * today's date and the week "zs". week starts at 0, which sends an empty "zs". Each answer then
 * sets week from its "zs", which enables the last and next buttons for later requests. The rows
 * are sorted by weekday, Monday through Sunday, before the adapter is told.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.appwidget.bean.KCBean;
import com.valnorix.cplusschool.appwidget.bean.KCListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.util.json.JsonParser;
import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课表: the user's courses of one teaching week (getCommonKcb with the week number "zs"; empty asks for the
 * current week), one row per course in day order; last/next week step the week.
 */
public class WeekListActivity extends ImmersiveBaseActivity {
    /**
     * Index 0 is empty so the weekday numbers 1 to 7 index directly, for example 3 gives "周三".
     */
    private static final String[] WEEK_DAYS = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private TextView weekText;
    private SimpleAdapter adapter;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    /** The week shown; 0 until the server has told the current one. */
    private int week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("课表");
        weekText = (TextView) findViewById(R.id.tv_week);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"course", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_last_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps week at 1 or above: at 1 the tap does nothing, and at 0 (no
                // answer yet) it also does nothing.
                if (week > 1) {
                    week--;
                    getData();
                }
            }
        });
        findViewById(R.id.tv_next_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 no week is known yet, so stepping forward waits for the first answer. There
                // is no upper bound here.
                if (week > 0) {
                    week++;
                    getData();
                }
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getCommonKcb");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("schoolCode", preferenceUtils.getString("schoolCode", ""));
        params.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // For example, week 0 sends "" and week 5 sends "5".
        params.put("zs", week > 0 ? String.valueOf(week) : "");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    // The answer's "zs" replaces week, so a step the server answers with another
                    // week follows what it says; on a JSONException, week keeps its value.
                    week = Function.getInstance().getInteger(new JSONObject(content), "zs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                weekText.setText("第" + week + "周");
                rows.clear();
                KCListBean list = JsonParser.fromJson(content, KCListBean.class);
                // A null bean or null data gives an empty list, which leaves the list empty but
                // still shows the week.
                List<KCBean> courses = list == null || list.getData() == null ? new ArrayList<KCBean>() : list.getData();
                // Courses are walked once per day, 1 to 7, so the rows come out grouped by day and
                // keep the server's order within a day; for example, Friday's A and Monday's B
                // come out as B then A.
                for (int day = 1; day <= 7; day++) {
                    for (KCBean course : courses) {
                        // SKXQ is compared as text with "1" to "7", so a course with any other
                        // value is never listed.
                        if (String.valueOf(day).equals(course.getSKXQ())) {
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("course", course.getKCM());
                            // For example, SKXQ "2" with KSJC "3" and JSJC "4" gives "周二 第3-4节 "
                            // followed by the room and the teacher.
                            row.put("info", WEEK_DAYS[day] + " 第" + course.getKSJC() + "-" + course.getJSJC() + "节 "
                                    + course.getJSMC() + " " + course.getSKLS());
                            rows.add(row);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
