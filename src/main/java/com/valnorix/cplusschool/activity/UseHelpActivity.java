/*
 * A TileListActivity for "getUseHelpList" whose rows show only the item's title. A tap opens the
 * item's "content" through openRow.
 */
package com.valnorix.cplusschool.activity;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 使用帮助: the help items (getUseHelpList); a tap shows the item's text.
 */
public class UseHelpActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("使用帮助");
    }

    @Override
    protected ServerRequestParams listParams() {
        return new ServerRequestParams("getUseHelpList");
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // The second line is empty; the text is kept under "content", which the adapter never
        // shows.
        Map<String, String> row = newRow(str(item, "title"), "");
        row.put("content", str(item, "content"));
        return row;
    }

    @Override
    protected void onRowClick(Map<String, String> row) {
        // These rows have no "url", so openRow always passes "content" as "data".
        openRow(row);
    }
}
