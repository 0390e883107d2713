/*
 * A TileListActivity whose request carries the signed-in user's ROLE_ID. readHead shows
 * "currenttime" in the info line, and each row has the course "KCM" as its title with the time,
 * place and seat number below.
 */
package com.valnorix.cplusschool.activity;

import android.view.View;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 考试安排 (exam plan): the user's exams (getTestListByUserid), each with its time, room and seat, and
 * the time the plan was last updated.
 */
public class TestListActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("考试安排");
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getTestListByUserid");
    }

    @Override
    protected void readHead(JSONObject json) {
        infoText.setVisibility(View.VISIBLE);
        // readHead runs before the rows are parsed, so the update time shows even when "data" then
        // fails to parse.
        infoText.setText("数据更新时间:" + str(json, "currenttime"));
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // For example, KSSJ "t", KSDD "r" and ZWH "5" give the line "t r 座位号:5".
        return newRow(str(item, "KCM"), str(item, "KSSJ") + " " + str(item, "KSDD") + " 座位号:" + str(item, "ZWH"));
    }
}
