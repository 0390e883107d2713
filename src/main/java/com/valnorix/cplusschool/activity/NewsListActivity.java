/*
 * Fills the shared tile list with news items. listParams asks getNewsList for the intent's style,
 * and row turns each item into a title-and-time row that keeps url and content for openRow.
 */
package com.valnorix.cplusschool.activity;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 新闻 (style 0) and 讲座 (style 1): the news items of the kind (getNewsList), newest as the server
 * orders them; a tap opens the item's page, or its text when it has no page.
 */
public class NewsListActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("新闻");
    }

    @Override
    protected ServerRequestParams listParams() {
        ServerRequestParams params = new ServerRequestParams("getNewsList");
        // The style is sent as text; without the extra, style 0 is used.
        params.put("style", String.valueOf(getIntent().getIntExtra("style", 0)));
        return params;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        Map<String, String> row = newRow(str(item, "news_title"), str(item, "time"));
        row.put("url", str(item, "url"));
        row.put("content", str(item, "news_Info"));
        return row;
    }

    @Override
    protected void onRowClick(Map<String, String> row) {
        openRow(row);
    }
}
