/*
 * Searches bus lines by text and opens the one the user taps. The search button trims the input
 * and refuses an empty query with a toast. Otherwise it runs getData, which clears the buses list,
 * sends the getAllBusLines request and refills the list from the reply. BusAdapter shows buses by
 * name, and tapping a row starts NewBusActivity with that line's id and name.
 */
package com.valnorix.cplusschool.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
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

/**
 * 实时公交搜索Activity
 */

public class BusSearchActivity extends ImmersiveBaseActivity {
    /**
     * Last trimmed query, set by the search button before it calls getData.
     */
    private String searchText = "";
    private EditText searchEdit;
    private TextView searchButton, noResultView;
    private ImageView backButton;
    private ListView busListView;
    /**
     * Results shown by busAdapter, in reply order. They are cleared at the start of each search
     * and filled by the reply.
     */
    private List<BusBean> buses;
    private BusAdapter busAdapter;

    /**
     * Finds the views and sets the adapter before setListener, which needs searchButton,
     * busListView and backButton to be present already.
     */
    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_search_bus_return);
        busListView = (ListView) findViewById(R.id.lv_search_bus);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        noResultView = (TextView) findViewById(R.id.noresult);
        searchButton = (TextView) findViewById(R.id.sousuo);
        buses = new ArrayList<>();
        busAdapter = new BusAdapter();
        busListView.setAdapter(busAdapter);
        setListener();
    }

    /**
     * Sends searchText to the getAllBusLines request and rebuilds the result list from the reply.
     */
    @Override
    protected void getData() {
        super.getData();
        e httpClient = e.a(this);
        ServerRequestParams serverRequestParams = new ServerRequestParams("getAllBusLines");
        serverRequestParams.a("schoolCode", "sdmu");
        serverRequestParams.a("searchText", searchText);
        String getBuseListUrl = AppConfig.secondaryApiUrl;
        // Earlier results are cleared before the request is sent, and the adapter is notified.
        if (buses != null) {
            buses.clear();
            busAdapter.notifyDataSetChanged();
        }
        httpClient.a(getBuseListUrl, serverRequestParams, new BaseJsonHandler(this, "正在查询", serverRequestParams) {
            @Override
            public void handleData(String jsonData) {

                try {
                    JSONObject allObject = new JSONObject(jsonData);
                    String data = allObject.getString("data");

                    // An empty data string leaves the list empty and the visibility of both views
                    // unchanged.
                    if (!TextUtils.isEmpty(data)) {
                        JSONArray jsonArray = new JSONArray(data);
                        // A non-empty array fills the list and shows it; an empty one shows the
                        // no-result text instead.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BusBean busBean = new BusBean();
                                // The id is read as an integer, matching the int "busId" extra
                                // that BusMainActivity reads.
                                busBean.setId(Function.getInstance().getInteger(jsonObject, "id"));
                                busBean.setName(Function.getInstance().getString(jsonObject, "name"));
                                buses.add(busBean);
                            }
                            noResultView.setVisibility(View.GONE);
                            busListView.setVisibility(View.VISIBLE);
                            busAdapter.notifyDataSetChanged();
                        } else {
                            noResultView.setVisibility(View.VISIBLE);
                            busListView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply shows the no-result text. Any buses added before the error
                    // stay in the list, but the list is hidden.
                    e.printStackTrace();
                    noResultView.setVisibility(View.VISIBLE);
                    busListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = searchEdit.getText().toString().trim();
                hideKeyboard(searchEdit);
                // An empty or all-space query stops here with a toast and sends no request.
                if ("".equals(searchText)) {
                    MessageUtils.getInstance().showToastWithContext(BusSearchActivity.this, "请您正确输入搜索信息");
                    return;
                }
                getData();
            }
        });

        busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BusSearchActivity.this, NewBusActivity.class);
                // The row position indexes buses directly, since the adapter's rows follow that
                // list one to one.
                intent.putExtra("busId", buses.get(position).getId());
                intent.putExtra("busName", buses.get(position).getName());
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(searchEdit);
                finish();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View v) {
        // Static, so it needs only a view: it takes the input service from the view's context and
        // the window token from the view.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing when the input method reports itself inactive.
        if (imm.isActive()) { // 隐藏软键盘
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Reads buses directly, so it has to be notified after each change to that list, as getData
     * does.
     */
    private class BusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return buses.size();
        }

        @Override
        public Object getItem(int position) {
            return buses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when no recycled view is given, and stores its name view in the
            // tag so reused rows skip the lookup.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BusSearchActivity.this).inflate(R.layout.busitem, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.busname);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null name into the text "null".
            viewHolder.nameView.setText(buses.get(position).getName() + "");
            return convertView;
        }

        class ViewHolder {
            private TextView nameView;
        }
    }
}
