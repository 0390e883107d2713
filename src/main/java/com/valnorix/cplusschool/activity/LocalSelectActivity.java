/*
 * Lets the user drill down from province to city to area and returns the chosen path. The tree
 * comes from the "mapBean" extra. Without one, places builds it from citys.json, filling the city
 * and area maps keyed by each parent's code and returning the provinces. chosen works as a stack
 * of picks: choose pushes one and shows the next level when the maps hold a non-empty list for it,
 * otherwise it ends with the result. back pops one pick and redraws the level above, or finishes
 * when nothing is picked. shown mirrors the rows on screen, so a tap position maps to a place.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.bean.CityMapBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a place step by step: province, then city, then area (from the "mapBean" extra, or when the caller gives
 * none from citys.json, where NewStudentPerfectInfoActivity reads them). Returns
 * "code" (the chosen codes joined by "-") and "name" (the names joined by a space).
 */
public class LocalSelectActivity extends ImmersiveBaseActivity {
    private ListView placeList;
    private TextView titleView;
    /**
     * The place tree: the province list, city lists keyed by province code and area lists keyed by
     * city code.
     */
    private CityMapBean mapBean;
    /**
     * Places of the current list in row order, so a tap position indexes it.
     */
    private final List<CityBean> shown = new ArrayList<CityBean>();
    /**
     * Places picked so far, at most three: a province, a city and an area.
     */
    private final List<CityBean> chosen = new ArrayList<CityBean>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_select);
        mapBean = (CityMapBean) getIntent().getSerializableExtra("mapBean");
        if (mapBean == null) {
            // The maps are created before places runs, because places writes into them while it
            // walks the JSON.
            mapBean = new CityMapBean();
            mapBean.setCityMap(new HashMap<String, List<CityBean>>());
            mapBean.setAreaMaps(new HashMap<String, List<CityBean>>());
            try {
                mapBean.setProList(places(SystemUtils.loadCitysJson(this).getJSONArray("data"),
                        mapBean.getCityMap(), mapBean.getAreaMaps()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ImageView backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        placeList = (ListView) findViewById(R.id.lv_local);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        placeList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(shown.get(position));
            }
        });
        show(mapBean == null ? null : mapBean.getProList(), "选择省份");
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shared by the back button and the system back key, so both step up one level instead of
     * closing.
     */
    private void back() {
        if (chosen.isEmpty()) {
            finish();
            return;
        }
        // Drops the latest pick. For example, with a province and a city picked the areas are on
        // screen; back removes the city and shows that province's cities again.
        chosen.remove(chosen.size() - 1);
        if (chosen.isEmpty()) {
            // Nothing is left picked, so the province list shows again.
            show(mapBean.getProList(), "选择省份");
        } else {
            show(mapBean.getCityMap().get(chosen.get(0).getCode()), "选择城市");
        }
    }

    /**
     * Any place without a further non-empty list ends the choice, so a province with no cities
     * returns just that province.
     */
    private void choose(CityBean place) {
        chosen.add(place);
        List<CityBean> next = null;
        // The level comes from how many places are picked after the add: one means a province was
        // picked, two means a city.
        if (chosen.size() == 1 && mapBean.getCityMap() != null) {
            next = mapBean.getCityMap().get(place.getCode());
        } else if (chosen.size() == 2 && mapBean.getAreaMaps() != null) {
            next = mapBean.getAreaMaps().get(place.getCode());
        }
        if (next != null && !next.isEmpty()) {
            show(next, chosen.size() == 1 ? "选择城市" : "选择区县");
            return;
        }
        StringBuilder code = new StringBuilder();
        StringBuilder name = new StringBuilder();
        for (CityBean c : chosen) {
            // For example, codes a, b and c give "a-b-c"; no separator goes before the first code.
            code.append(code.length() == 0 ? "" : "-").append(c.getCode());
            // Names are joined the same way with a space, giving e.g. "x y z".
            name.append(name.length() == 0 ? "" : " ").append(c.getName());
        }
        Intent data = new Intent();
        data.putExtra("code", code.toString());
        data.putExtra("name", name.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /** The places of the array; each one's "data" goes into next under its code (and their "data" into after). */
    private static List<CityBean> places(JSONArray array, Map<String, List<CityBean>> next,
                                         Map<String, List<CityBean>> after) throws JSONException {
        List<CityBean> places = new ArrayList<CityBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            CityBean place = new CityBean();
            place.setCode(object.getString("code"));
            place.setName(object.getString("name"));
            places.add(place);
            // A place without a "data" member gets no map entry, and choose then treats it as the
            // last level.
            if (next != null && object.has("data")) {
                // The recursive call shifts the maps by one: the children's children go into
                // after, and passing null stops the walk at three levels. A later entry with the
                // same code replaces an earlier one.
                next.put(place.getCode(), places(object.getJSONArray("data"), after, null));
            }
        }
        return places;
    }

    private void show(List<CityBean> places, String title) {
        titleView.setText(title);
        shown.clear();
        // shown and the adapter are cleared together so they stay in the same order.
        adapter.clear();
        // A null list, such as a code with no entry, shows an empty list under the new title.
        if (places != null) {
            shown.addAll(places);
            for (CityBean c : places) {
                adapter.add(c.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
