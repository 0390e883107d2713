/*
 * Shows a list of bus lines and lets the user open one or go to search. onCreate sets the layout,
 * then init finds the views, creates the empty busList and its adapter and attaches the listeners,
 * and only after that getData builds the getAllBusLines request. The handler built there parses
 * the response's data array into BusBean entries appended to busList and notifies the adapter. The
 * adapter reads that same list to draw rows, and the click listener reads it to resolve taps.
 */
package com.valnorix.cplusschool.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListActivity extends ImmersiveBaseActivity{
    //详情列表
    private List<BusBean> busList;
    //Listview
    private ListView listView;
    //适配器
    private BusAdapter adapter;
    //头部标识
    private TextView titleView;
    //返回按钮
    private ImageView backTv;
    private TextView searchguide;

    /**
     * Keeps the row's name TextView in the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView nameView;
    }

    @Override
    protected void getData() {
        super.getData();
        // 调存取信息的借口
        ServerRequestParams params = new ServerRequestParams("getAllBusLines");
        params.put("schoolCode","sdmu");
        params.put("searchText", "");
        final String url = AppConfig.secondaryApiUrl;
        // When handleData is given the raw response string, it writes to busList and adapter, so
        // both must already exist from init.
        BaseJsonHandler infoData = new BaseJsonHandler(this,"正在查询",params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String data = obj.getString("data");
                    // When data is empty or holds an empty array, nothing is added and the adapter
                    // is not notified; a missing data key makes getString throw JSONException,
                    // which is caught below and only logged.
                    if (!TextUtils.isEmpty(data)){
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray.length() > 0){
                            // Each element becomes a BusBean with only id and name set and is
                            // appended after whatever busList already holds; e.g. a 3-element
                            // array on an empty list fills positions 0, 1 and 2.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BusBean busBean = new BusBean();
                                busBean.setId(Function.getInstance().getInteger(jsonObject,"id"));
                                busBean.setName(Function.getInstance().getString(jsonObject,"name"));
                                busList.add(busBean);
                            }
                            // A single notify after the loop redraws the list once rather than
                            // once per added item.
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails partway, beans added before the failing element stay in
                    // busList, but the adapter is not notified of them.
                    e.printStackTrace();
                }

            }
        };
        e.a(this).a(url,params,infoData);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus);
        // init must come first: getData's handler uses busList and adapter, which stay null until
        // init creates them.
        init();
        getData();
    }
    @Override
    protected void init(){
        super.init();
        // The screen title comes from the "functionName" extra supplied by the starting Intent.
        String title = getIntent().getStringExtra("functionName");
        backTv = (ImageView)findViewById(R.id.iv_return);
        searchguide = (TextView)findViewById(R.id.tv_bus_serch);
        searchguide.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_title);

        // Created empty here and filled later by getData's handler; the adapter reads this same
        // instance, so appending and notifying is enough to refresh the rows.
        busList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.mylist);
        adapter = new BusAdapter();
        listView.setAdapter(adapter);
        titleView.setText(title);
        // Runs last in init because the listeners use listView, searchguide and backTv found
        // above.
        setListener();
    }
    @Override
    protected void setListener(){
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent = new Intent(BusListActivity.this, NewBusActivity.class);
                // position indexes busList directly, matching getItem; the tapped bean's id and
                // name go to NewBusActivity as "busId" and "busName".
                intent.putExtra("busId", busList.get(position).getId());
                intent.putExtra("busName", busList.get(position).getName());
                startActivity(intent);
            }
        });
        searchguide.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Search opens BusSearchActivity with no extras.
                Intent intent = new Intent(BusListActivity.this, BusSearchActivity.class);
                startActivity(intent);
            }
        });
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private class BusAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Row count follows busList, so before the response is parsed, or on an empty result,
            // no rows show.
            return busList.size();
        }

        @Override
        public Object getItem(int position) {
            return busList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the list position, not the bus's own id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A null convertView means there is no row to reuse, so one is inflated and its holder
            // stored as the tag; otherwise the holder is read back from the reused view.
            if(convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(BusListActivity.this).inflate(R.layout.busitem, null);
                holder.nameView = (TextView) view.findViewById(R.id.busname);
                // 将ViewHolder存储在View中（即将控件的引用添加到View中）
                view.setTag(holder);
            } else {
                // 重新获取ViewHolder
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Concatenating with "" turns a null name into the literal text "null".
            holder.nameView.setText(busList.get(position).getName()+"");
            return view;
        }
    }
}
