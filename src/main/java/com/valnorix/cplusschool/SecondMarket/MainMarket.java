/*
 * One list screen for three modules: the intent's module number picks both the title and the
 * module sent in getMarketList.
 */
package com.valnorix.cplusschool.SecondMarket;

import com.valnorix.cplusschool.activity.TileListActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 跳蚤市场 (module 2), 失物招领 (module 1), 兼职 (module 3): the posts of the module (getMarketList),
 * each with its text, price and contact.
 */
public class MainMarket extends TileListActivity {
    @Override
    protected String title() {
        // A missing module defaults to 2, and any value other than 1 or 3 also shows 跳蚤市场.
        int module = getIntent().getIntExtra("module", 2);
        return module == 1 ? "失物招领" : module == 3 ? "兼职" : "跳蚤市场";
    }

    @Override
    protected ServerRequestParams listParams() {
        ServerRequestParams params = new ServerRequestParams("getMarketList");
        // Sent as text, so module 1 goes out as "1".
        params.put("module", String.valueOf(getIntent().getIntExtra("module", 2)));
        return params;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        return newRow(str(item, "title"), str(item, "content") + " " + str(item, "price") + " 联系:" + str(item, "contact"));
    }
}
