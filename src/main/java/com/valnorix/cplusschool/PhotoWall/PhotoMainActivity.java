package com.valnorix.cplusschool.PhotoWall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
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
 * 照片墙: the photos of the wall with the flowers each has (getPhotoWallList, which also tells the flowers
 * the user has left); a tap opens the flower panel (FlowersPopWindow) and "give" sends the chosen number to
 * the photo (giveFlowers).
 */
public class PhotoMainActivity extends ImmersiveBaseActivity {
    private TextView infoText;
    private SimpleAdapter adapter;
    private FlowersPopWindow flowersPopWindow;
    private int myFlowers;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_title_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("照片墙");
        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setVisibility(View.VISIBLE);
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
                showFlowers(rows.get(position).get("pid"));
            }
        });
    }

    private void showFlowers(final String pid) {
        flowersPopWindow = new FlowersPopWindow(this, findViewById(R.id.lv_list));
        flowersPopWindow.setCurrentNumber(myFlowers);
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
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
                giveFlowers(pid, flowersPopWindow.numberText.getText().toString());
            }
        });
    }

    private void giveFlowers(String pid, String count) {
        ServerRequestParams params = new ServerRequestParams("giveFlowers");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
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
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getPhotoWallList");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                rows.clear();
                try {
                    JSONObject json = new JSONObject(content);
                    myFlowers = Function.getInstance().getInteger(json, "flowers");
                    infoText.setText("我的鲜花: " + myFlowers);
                    JSONArray data = new JSONArray(Function.getInstance().getString(json, "data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("pid", Function.getInstance().getString(item, "pid"));
                        row.put("title", Function.getInstance().getString(item, "name") + ": "
                                + Function.getInstance().getString(item, "des"));
                        row.put("info", "鲜花 " + Function.getInstance().getString(item, "flowers"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
