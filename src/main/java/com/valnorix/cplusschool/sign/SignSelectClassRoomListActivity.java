/*
 * A two-step classroom picker that first lists buildings and then the rooms of the chosen
 * building. It hands the picked room's id and name back to the caller through setResult. Both
 * steps send the same getBuildOrClassInfo request and differ only in the "bm" value: 0 for the
 * building list, or a building's out_dm for its rooms. Each load replaces the buildings or
 * classRooms field and sets a new RoomAdapter on that list. Click positions therefore index into
 * the same list the adapter shows.
 */
package com.valnorix.cplusschool.sign;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignClassRoomBean;
import com.valnorix.cplusschool.sign.bean.SignClassRoomListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SignSelectClassRoomListActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private ListView lvFloors;
    private ListView lvClassrooms;

    /**
     * The building and room click handlers read these two fields. They must hold the lists
     * currently shown by lvFloors and lvClassrooms.
     */
    private List<SignClassRoomBean> buildings;
    private List<SignClassRoomBean> classRooms;

    @Override
    protected void init() {
        super.init();

        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvFloors = (ListView) findViewById(R.id.lv_floors);
        lvClassrooms = (ListView) findViewById(R.id.lv_classrooms);
        tvTitle.setText("选择教室");
        buildings = new ArrayList<>();
        classRooms = new ArrayList<>();
    }

    @Override
    protected void getData() {
        ServerRequestParams srp = new ServerRequestParams("getBuildOrClassInfo");
        // The value 0 fetches the top-level entries, which are stored as buildings.
        srp.put("bm", 0);
        e.a(this).a(AppConfig.secondaryApiUrl, srp, new BaseJsonHandler(this, true, srp) {
            @Override
            public void handleData(String response) {
                SignClassRoomListBean bean = JsonParser.fromJson(response, SignClassRoomListBean.class);
                // If parsing fails or there is no data, no adapter is ever set on lvFloors, so the
                // building list stays empty.
                if (bean != null && bean.getData() != null) {
                    buildings = bean.getData();
                    lvFloors.setAdapter(new RoomAdapter(buildings));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_select_class_room_list);

        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        lvFloors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked building's out_dm becomes the "bm" value for the room request.
                String buildId = buildings.get(position).getOut_dm();
                loadClassRooms(buildId);
            }
        });

        lvClassrooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room's out_name and out_dm are returned as the "classRoomName" and
                // "classRoomId" extras with RESULT_OK, and then the activity closes.
                String classRoomName = classRooms.get(position).getOut_name();
                String classRoomId = classRooms.get(position).getOut_dm();
                Intent intent = new Intent();
                intent.putExtra("classRoomId", classRoomId);
                intent.putExtra("classRoomName", classRoomName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadClassRooms(String buildId) {
        ServerRequestParams srp = new ServerRequestParams("getBuildOrClassInfo");
        srp.put("bm", buildId);
        e.a(this).a(AppConfig.secondaryApiUrl, srp, new BaseJsonHandler(this, true, srp) {
            @Override
            public void handleData(String response) {
                // The clear runs before parsing. If the response carries no rooms, the list is
                // shown empty, so the previous building's rooms are not left on screen.
                classRooms.clear();
                SignClassRoomListBean bean = JsonParser.fromJson(response, SignClassRoomListBean.class);
                if (bean != null && bean.getData() != null) {
                    // The field is replaced, not filled. The list cleared just above is dropped
                    // when a response brings data.
                    classRooms = bean.getData();
                }
                // A new adapter is set even when nothing came back. With no data it wraps the
                // cleared list and shows zero rows.
                lvClassrooms.setAdapter(new RoomAdapter(classRooms));
            }
        });
    }

    /**
     * Shows each SignClassRoomBean by its out_name alone. The same adapter class serves both the
     * building list and the room list.
     */
    private class RoomAdapter extends BaseAdapter {

        private List<SignClassRoomBean> items;

        public RoomAdapter(List<SignClassRoomBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            // A row is inflated only when there is no view to recycle. A recycled row gives back
            // its holder through the tag set here.
            if (convertView == null) {
                holder = new RoomViewHolder();
                convertView = View.inflate(SignSelectClassRoomListActivity.this, R.layout.sign_select_class_room_list_item, null);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
                convertView.setTag(holder);
            } else {
                holder = (RoomViewHolder) convertView.getTag();
            }
            holder.tvDes.setText(items.get(position).getOut_name());
            return convertView;
        }

        class RoomViewHolder {
            private TextView tvDes;
        }
    }
}
