/*
 * Fills a TileListActivity with rows from "getSchoolBusInfo", which takes the "style" extra
 * (default 1) as a string, for example 2 becomes "2". Each item's "title" becomes the row title
 * and its "content" becomes the row's second line; a tap does nothing.
 */
package com.valnorix.cplusschool.activity;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 班车时刻表 (style 2) and 校历 (style 1): the rows of the bus timetable or of the school calendar
 * (getSchoolBusInfo by style), each a time or date with what happens then.
 */
public class SchoolBusActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("校车");
    }

    @Override
    protected ServerRequestParams listParams() {
        ServerRequestParams params = new ServerRequestParams("getSchoolBusInfo");
        params.put("style", String.valueOf(getIntent().getIntExtra("style", 1)));
        return params;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        return newRow(str(item, "title"), str(item, "content"));
    }
}
