/*
 * The base of the list screens. onCreate sets the layout from layoutId, then runs init,
 * setListener and getData in that order. The getData handler clears the shared rows list, calls
 * readHead on the whole answer, turns each item of "data" into a map through the subclass's row,
 * and ends with showRows. Subclasses provide title, listParams and row, and may override layoutId,
 * showsLoading, readHead and onRowClick. openRow opens CommonWebViewActivity with the row's url or
 * content.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list screens of the home tiles: a title, a back button and a two-line list ("title", "info") of the
 * items in the "data" of one request's answer; each screen gives its title, request and rows, and what a
 * tap does.
 */
public abstract class TileListActivity extends ImmersiveBaseActivity {
    protected TextView infoText;
    protected SimpleAdapter adapter;
    /**
     * SimpleAdapter is bound to this instance in init, so it must be cleared and refilled in place
     * for notifyDataSetChanged to show new rows.
     */
    protected final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        init();
        setListener();
        // getData comes last because its handler calls showRows, which uses adapter from init.
        getData();
    }

    /**
     * A subclass may use another layout, but it must keep tv_title, tv_info, lv_list and
     * iv_return, which init and setListener look up; rl_nodata is optional.
     */
    protected int layoutId() {
        return R.layout.common_title_list;
    }

    protected abstract String title();

    /** The tile's "functionName", else the screen's own name. */
    protected String tileTitle(String name) {
        String title = getIntent().getStringExtra("functionName");
        // An empty or missing "functionName" falls back to the name given.
        return TextUtils.isEmpty(title) ? name : title;
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        infoText = (TextView) findViewById(R.id.tv_info);
        // Only the "title" and "info" keys are shown; other keys such as "url" or "content" ride
        // along in the map for onRowClick.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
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
        ((ListView) findViewById(R.id.lv_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rows directly, which holds because the ListView shows only
                // rows, with no header views.
                onRowClick(rows.get(position));
            }
        });
    }

    /** A tap on a row: nothing unless the screen says. */
    protected void onRowClick(Map<String, String> row) {
    }

    /** Opens the row's page ("url"), or its text ("content") when it has no page. */
    protected void openRow(Map<String, String> row) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("title", row.get("title"));
        // A url wins when present; otherwise the "content" text goes as "data", which may be null
        // if the row has none.
        if (!TextUtils.isEmpty(row.get("url"))) {
            intent.putExtra("url", row.get("url"));
        } else {
            intent.putExtra("data", row.get("content"));
        }
        startActivity(intent);
    }

    /** The request of the list. */
    protected abstract ServerRequestParams listParams();

    /** A request for the signed-in user. */
    protected ServerRequestParams userParams(String rid) {
        ServerRequestParams params = new ServerRequestParams(rid);
        // The user id is the stored "ROLE_ID", or an empty string when none is stored.
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        return params;
    }

    /** Whether loading the list shows the loading dialog. */
    protected boolean showsLoading() {
        return true;
    }

    /** Reads what the answer says besides its list (the screen's info line). */
    protected void readHead(JSONObject json) throws JSONException {
    }

    /** The row of one item of "data". */
    protected abstract Map<String, String> row(JSONObject item);

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = listParams();
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, showsLoading(), params) {
            @Override
            public void handleData(String content) {
                // rows is cleared before parsing, so if parsing fails the screen shows the no-data
                // view rather than the old list.
                rows.clear();
                try {
                    JSONObject json = new JSONObject(content);
                    // A JSONException from readHead skips the whole list, because the same catch
                    // covers it.
                    readHead(json);
                    JSONArray data = new JSONArray(str(json, "data"));
                    for (int i = 0; i < data.length(); i++) {
                        // If item i fails to parse, the loop stops there and rows keeps items 0
                        // through i-1, so the list can come out partial.
                        rows.add(row(data.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // showRows runs even after a JSONException, so the empty state is always applied.
                showRows();
            }
        });
    }

    /** Shows the rows, and the no-data line (where the layout has one) when there are none. */
    protected void showRows() {
        // findViewById returns null when the layout has no rl_nodata; only then is the visibility
        // step skipped.
        View noData = findViewById(R.id.rl_nodata);
        if (noData != null) {
            noData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    protected static Map<String, String> newRow(String title, String info) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("title", title);
        row.put("info", info);
        return row;
    }

    protected static String str(JSONObject item, String key) {
        // All reads of answer fields go through Function.getString.
        return Function.getInstance().getString(item, key);
    }
}
