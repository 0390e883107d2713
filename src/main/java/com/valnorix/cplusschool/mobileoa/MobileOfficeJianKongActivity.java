/*
 * Shows, for one entry given by the "oi_id" extra, a list of names with timestamps taken from the
 * monitor-list endpoint. There is no paging here: init finds the views and sends one request, and
 * on success the JSON body is parsed into JianKongItem objects and a new adapter is set on the
 * list. Only the back button gets a listener. A JSON error is printed and leaves the list as it
 * was.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeJianKongActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private ListView listView;

    @Override
    protected void getData() {
        super.getData();

        Intent intent = getIntent();
        // The extra is read when the request is built, so it must be present in the starting
        // intent.
        String oi_id = intent.getStringExtra("oi_id");

        // Endpoint is the configured service base plus the monitor-list path.
        String url = AppConfig.oaServiceUrl + ApiPaths.monitorList;


        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oi_id);
        // The school code is read from a new preferences helper made just for this call.
        params.a("scode",
                new SharePreferenceUtils(MobileOfficeJianKongActivity.this)
                        .getString("schoolCode", ""));
        // The names given to the signer match the two parameters added above, in the same order.
        RequestSigner.sign(params, "in_oi_id,scode");

        com.ab.http.e.a(this).a(url, false,
                params, new ResponseCallback(this, true) {
                    @Override
                    public void handleSuccess(String response) {
                        try {
                            JSONObject body = new JSONObject(response);
                            // The content field is read as a string and then parsed a second time
                            // as a JSON array, so it must hold array text.
                            String content = Function.getInstance().getString(body, "content");
                            JSONArray contentArr = new JSONArray(content);
                            List<JianKongItem> jianKongItems = new ArrayList<>();
                            // Each array element becomes one item holding its xm string and its
                            // create_time as a long.
                            for(int i = 0; i < contentArr.length(); i++) {
                                JSONObject jsonObject = contentArr.getJSONObject(i);
                                JianKongItem jianKongItem = new JianKongItem();
                                jianKongItem.setXm(Function.getInstance().getString(jsonObject, "xm"));
                                jianKongItem.setCreateTime(Function.getInstance().getLong(jsonObject, "create_time"));
                                jianKongItems.add(jianKongItem);
                            }
                            // Each success builds a new adapter and sets it on the list, replacing
                            // the list content rather than adding to it.
                            JianKongAdapter jianKongAdapter = new JianKongAdapter(MobileOfficeJianKongActivity.this, jianKongItems);
                            listView.setAdapter(jianKongAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    protected void init() {
        super.init();

        //初始化控件
        backButton = (ImageView) findViewById(R.id.iv_mobile_office_return);
        listView = (ListView) findViewById(R.id.lv_mobile_office_jiankong_list);

        // Sent after the views are found, since the success handler sets the adapter on listView.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before init looks up its views.
        setContentView(R.layout.mobile_office_jiankong);

        init();

        setListener();
    }


    @Override
    protected void setListener() {
        super.setListener();

        // The only listener here; list rows have no tap handler.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileOfficeJianKongActivity.this.finish();
            }
        });
    }

    /**
     * Holds the parsed items for one response, with a position doubling as each row's id.
     */
    private class JianKongAdapter extends BaseAdapter {
        private Context context;
        private List<JianKongItem> items;

        public JianKongAdapter(Context context, List<JianKongItem> items) {
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JianKongViewHolder holder;
            // Row views are inflated once and then reused through the holder stored in the tag.
            if(convertView == null) {
                holder = new JianKongViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_jiankong_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (JianKongViewHolder) convertView.getTag();
            }
            holder.nameText.setText(items.get(position).getXm());
            // The stored create_time is passed to DateUtil with a year-to-seconds pattern to get
            // the displayed time.
            holder.timeText.setText(DateUtil.format(items.get(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            return convertView;
        }

        class JianKongViewHolder {
            private TextView nameText;
            private TextView timeText;
        }
    }

    /**
     * One parsed row: the xm string and the create_time value, filled by the setters while the
     * JSON is read.
     */
    class JianKongItem implements Serializable{
        private String xm;
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public String getXm() {
            return xm;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }
    }
}
