/*
 * Shows the teaching buildings and, for a tapped building, its classrooms that are free now.
 * getData sends getFloorList to the secondary API and fills floors with maps keyed by JXLDM (the
 * code) and JXLMC (the shown name). A tap passes that map to loadRooms, which sends its JXLDM with
 * getEmptyClassroom and rebuilds rooms. Both lists are owned by the activity and given to their
 * SimpleAdapters in init, so each reply clears and refills the same list, then notifies the
 * adapter. init must run before setListener and getData, because both use the views and adapters
 * it sets up.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.bean.ClassRoomBean;
import com.valnorix.cplusschool.bean.EmptyClassroomListBean;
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
 * 空教室: the teaching buildings (getFloorList); a tap lists the building's classrooms free in the current
 * section (getEmptyClassroom), with the section and time the server counted them at.
 */
public class FloorListActivity extends ImmersiveBaseActivity {
    /**
     * Header line above the room list; it is set only when a room reply parses to a bean with a
     * room list.
     */
    private TextView infoText;
    private SimpleAdapter floorAdapter, roomAdapter;
    /**
     * Backing list of floorAdapter; each map holds JXLDM, which a tap sends, and JXLMC, which
     * appears in the row and in the header.
     */
    private final List<Map<String, String>> floors = new ArrayList<Map<String, String>>();
    /**
     * Backing list of roomAdapter; each map holds "name" and "info" for the two text lines of a
     * row.
     */
    private final List<Map<String, String>> rooms = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("空教室");
        infoText = (TextView) findViewById(R.id.tv_info);
        // Only JXLMC is bound to a view; JXLDM rides along in the same map for the tap handler.
        floorAdapter = new SimpleAdapter(this, floors, android.R.layout.simple_list_item_1,
                new String[]{"JXLMC"}, new int[]{android.R.id.text1});
        ((ListView) findViewById(R.id.lv_floor)).setAdapter(floorAdapter);
        roomAdapter = new SimpleAdapter(this, rooms, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_room)).setAdapter(roomAdapter);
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
        ((ListView) findViewById(R.id.lv_floor)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes floors directly, because the adapter shows floors in the same
                // order.
                loadRooms(floors.get(position));
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getFloorList");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                // Cleared before parsing, so a failed parse leaves an empty list rather than stale
                // buildings; the adapter is notified either way.
                floors.clear();
                try {
                    // The "data" member is read through Function as a string and then parsed again
                    // as a JSON array.
                    JSONArray data = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
                    for (int i = 0; i < data.length(); i++) {
                        Map<String, String> floor = new HashMap<String, String>();
                        floor.put("JXLDM", Function.getInstance().getString(data.getJSONObject(i), "JXLDM"));
                        floor.put("JXLMC", Function.getInstance().getString(data.getJSONObject(i), "JXLMC"));
                        floors.add(floor);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                floorAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * floor is final because the reply handler reads its JXLMC later for the header.
     */
    private void loadRooms(final Map<String, String> floor) {
        ServerRequestParams params = new ServerRequestParams("getEmptyClassroom");
        params.put("JXLDM", floor.get("JXLDM"));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                // Rows are cleared even when the bean is null, so an unparsable reply empties the
                // list but keeps the previous header text.
                rooms.clear();
                EmptyClassroomListBean bean = JsonParser.fromJson(content, EmptyClassroomListBean.class);
                if (bean != null && bean.getEmptyClassroom() != null) {
                    for (ClassRoomBean room : bean.getEmptyClassroom()) {
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("name", room.getJSMC());
                        // For example, LC 3 and JC 5 give "3楼  第5节空闲".
                        row.put("info", room.getLC() + "楼  第" + room.getJC() + "节空闲");
                        rooms.add(row);
                    }
                    // A missing allClassroom list counts as 0, so the header reads e.g. "空教室4/0"
                    // instead of failing.
                    int all = bean.getAllClassroom() == null ? 0 : bean.getAllClassroom().size();
                    // For example, building A in section 3 with 4 of 20 rooms free gives "A 第3节
                    // 空教室4/20 (time)".
                    infoText.setText(floor.get("JXLMC") + " 第" + bean.getCurrentSection() + "节 空教室" + rooms.size()
                            + "/" + all + " (" + bean.getCurrenttime() + ")");
                }
                roomAdapter.notifyDataSetChanged();
            }
        });
    }
}
