/*
 * The campus map screen shows a map, a list of place kinds from getMapTypeList, and markers loaded
 * through getMapInfoByMtid for the tapped kind. The activity is itself the map's location source:
 * the map calls activate and deactivate, and results arriving in onLocationChanged are passed to
 * the map's listener. The map view must receive the activity's lifecycle calls, which onCreate,
 * onResume, onPause and onDestroy forward to it.
 */
package com.valnorix.cplusschool.Map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.MapTypeBean;
import com.valnorix.cplusschool.bean.MapTypeListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.util.json.JsonParser;
import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园地图: the campus map with the user's position (the screen is the map's location source, fed by the
 * location client), the kinds of places (getMapTypeList); a tap on a kind marks its places on the map
 * (getMapInfoByMtid).
 */
public class LocationSourceActivity extends ImmersiveBaseActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private OnLocationChangedListener locationListener;
    private SimpleAdapter adapter;
    /**
     * types and rows are parallel lists: row i shows the mtname of types[i], so a tapped list
     * position indexes types directly, and the two must always change together.
     */
    private final List<MapTypeBean> types = new ArrayList<MapTypeBean>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_source);
        mapView = (MapView) findViewById(R.id.map_view);
        // The map view gets the saved state before init reads its map.
        mapView.a(savedInstanceState);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        // A missing or empty functionName extra falls back to the default title.
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "校园地图" : title);
        aMap = mapView.getMap();
        aMap.a((LocationSource) this);
        aMap.a(true);
        // Each row is a map whose "name" key fills the built-in text item.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1});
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
                // The position is valid in types because rows was filled from types in the same
                // order.
                loadPlaces(types.get(position));
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getMapTypeList");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                MapTypeListBean list = JsonParser.fromJson(content, MapTypeListBean.class);
                // Both lists are emptied before refilling, so a repeated load replaces rather than
                // appends; a reply without data leaves the list empty.
                types.clear();
                rows.clear();
                if (list != null && list.getData() != null) {
                    types.addAll(list.getData());
                }
                for (MapTypeBean type : types) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("name", type.getMtname());
                    rows.add(row);
                }
                // Must follow the refill so the list redraws from the new rows.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadPlaces(MapTypeBean type) {
        ServerRequestParams params = new ServerRequestParams("getMapInfoByMtid");
        // The type's mtid is sent as text.
        params.put("mtid", String.valueOf(type.getMtid()));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                // Runs on every reply, before any new marker is added.
                aMap.a();
                try {
                    // The data field is read as text and parsed as a JSON array of places, each
                    // with a latitude, a longitude and a name.
                    JSONArray data = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject place = data.getJSONObject(i);
                        LatLng point = new LatLng(Function.getInstance().getDouble(place, "latitude"),
                                Function.getInstance().getDouble(place, "longitude"));
                        aMap.addMarker(new MarkerOptions().position(point).b(Function.getInstance().getString(place, "name")));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed, and markers added before it stay on the map.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // The client is created and given this listener only once; later activations reuse it.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.a(this);
        }
        locationClient.b();
    }

    @Override
    public void deactivate() {
        // Dropping the listener makes onLocationChanged ignore readings that arrive after
        // deactivation.
        locationListener = null;
        if (locationClient != null) {
            locationClient.c();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only results whose d() equals LOCATION_SUCCESS reach the map, and only while the source
        // is activated.
        if (locationListener != null && location != null && location.d() == AMapLocation.LOCATION_SUCCESS) {
            locationListener.onLocationChanged(location);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.c();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if the map ever activated the location source.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.a();
    }
}
