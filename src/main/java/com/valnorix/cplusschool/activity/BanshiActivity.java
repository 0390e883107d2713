/*
 * Service guide list built on TileListActivity. This class only names the request, turns each JSON
 * item into a row and opens a row when it is tapped.
 */
package com.valnorix.cplusschool.activity;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 办事指南 (type 1; type 2 the rules): the guide's items (getServiceGuideList by type); a tap shows
 * the item's text.
 */
public class BanshiActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("办事指南");
    }

    @Override
    protected ServerRequestParams listParams() {
        ServerRequestParams params = new ServerRequestParams("getServiceGuideList");
        // The type extra, default 1, is sent as text, so a value of 2 fetches the rules list
        // through the same screen.
        params.put("type", String.valueOf(getIntent().getIntExtra("type", 1)));
        return params;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // The title fills the row and the second line is left empty; the content is stored under
        // its own key for use on a tap.
        Map<String, String> row = newRow(str(item, "title"), "");
        row.put("content", str(item, "content"));
        return row;
    }

    @Override
    protected void onRowClick(Map<String, String> row) {
        openRow(row);
    }
}
