/*
 * A list screen built on TileListActivity's hooks. listParams asks for the wall, readHead takes
 * the user's flower count from the top level of the answer, and row turns each photo into a title
 * and subtitle while keeping its pid. Tapping a row opens the flower panel for that pid, seeded
 * with the remembered count. A successful gift closes the panel and calls getData again. myFlowers
 * and flowersPopWindow are shared between these steps.
 */
package com.valnorix.cplusschool.PhotoWall;

import android.view.View;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.TileListActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片墙: the photos of the wall with the flowers each has (getPhotoWallList, which also tells the flowers
 * the user has left); a tap opens the flower panel (FlowersPopWindow) and "give" sends the chosen number to
 * the photo (giveFlowers).
 */
public class PhotoMainActivity extends TileListActivity {
    private FlowersPopWindow flowersPopWindow;
    private int myFlowers;

    @Override
    protected String title() {
        return "照片墙";
    }

    @Override
    protected void init() {
        super.init();
        // infoText is made visible here because readHead writes the flower count into it.
        infoText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRowClick(Map<String, String> row) {
        showFlowers(row.get("pid"));
    }

    private void showFlowers(final String pid) {
        // A new panel is built on every tap and kept in the field, so the gift callback dismisses
        // the latest one.
        flowersPopWindow = new FlowersPopWindow(this, findViewById(R.id.lv_list));
        flowersPopWindow.setCurrentNumber(myFlowers);
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        // Fixed choices, each a count to send and its caption, e.g. 3 with 我喜欢你.
        for (String[] item : new String[][]{{"1", "一心一意"}, {"3", "我喜欢你"}, {"5", "五星好评"}}) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("count", item[0]);
            map.put("des", item[1]);
            items.add(map);
        }
        flowersPopWindow.setFlowerItems(items);
        flowersPopWindow.setGiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read when give is pressed, so it reflects any change made in the
                // panel.
                giveFlowers(pid, flowersPopWindow.numberText.getText().toString());
            }
        });
    }

    private void giveFlowers(String pid, String count) {
        ServerRequestParams params = userParams("giveFlowers");
        params.put("pid", pid);
        params.put("count", count);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                flowersPopWindow.dismiss();
                showToast("赠送成功");
                getData();
            }
        });
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getPhotoWallList");
    }

    @Override
    protected void readHead(JSONObject json) {
        myFlowers = Function.getInstance().getInteger(json, "flowers");
        infoText.setText("我的鲜花: " + myFlowers);
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        Map<String, String> row = newRow(str(item, "name") + ": " + str(item, "des"), "鲜花 " + str(item, "flowers"));
        // Kept in the row map for onRowClick; it is not part of the shown text.
        row.put("pid", str(item, "pid"));
        return row;
    }

    /** The wall shows no no-data line. */
    @Override
    protected void showRows() {
        adapter.notifyDataSetChanged();
    }
}
