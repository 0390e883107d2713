/*
 * Plugs one list into TileListActivity by supplying its title, the getKeyWorkList request, and a
 * two-part row for each reply item.
 */
package com.valnorix.cplusschool.jiankong;

import com.valnorix.cplusschool.activity.TileListActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 重点监控 (key-work monitor): each month's planned amount, progress and percentage (getKeyWorkList).
 */
public class KongMainActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("重点监控");
    }

    @Override
    protected ServerRequestParams listParams() {
        return new ServerRequestParams("getKeyWorkList");
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // The row label is yuefen, and the detail joins jihua, jindu and baifenbi, for example
        // 计划:100 进度:60 完成:60.
        return newRow(str(item, "yuefen"), "计划:" + str(item, "jihua") + " 进度:" + str(item, "jindu") + " 完成:" + str(item, "baifenbi"));
    }
}
