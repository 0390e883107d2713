/*
 * Shows one bus line's stops as a track view under a title bar. onCreate reads the group id and
 * bus name from the launching Intent, loads the layout, then calls init. init binds the views,
 * sets the title, calls getData and wires the back button. getData must run after parentLayout is
 * bound, because its response handler adds the track view there. The response is parsed into
 * SiteBusBean stops plus their summed stationAway, and both are handed to SurViewTrack with the
 * group id.
 */
package com.valnorix.cplusschool.bus;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBusActivity extends ImmersiveBaseActivity {


    /**
     * Stops from the last non-empty response, in response order. Each non-empty response to
     * getData replaces the list rather than appending to it.
     */
    private ArrayList<SiteBusBean> siteList;

    private String groupId;
    private String busName;
    private LinearLayout parentLayout;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Sum of every stop's stationAway that parses as a float. It is reset to 0 before each parse,
     * so repeated loads don't accumulate.
     */
    private float totalStationAway = 0;

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getBusStateInfo");
        params.a("schoolCode", "sdmu");
        params.a("devicegroupId", groupId);

        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The data field holds the array as text and is parsed a second time below. If
                    // the field is missing, getString throws and the JSONException catch ends the
                    // load with no view added.
                    String data = object.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array leaves siteList as it was and adds no view. A non-empty one
                    // adds a new SurViewTrack to parentLayout next to any child already there.
                    if (jsonArray.length() > 0) {
                        siteList = new ArrayList<>();
                        totalStationAway = 0;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SiteBusBean bean = new SiteBusBean();
                            bean.setId(Function.getInstance().getString(jsonObject,"id"));
                            bean.setGroupId(Function.getInstance().getString(jsonObject,"groupId"));
                            bean.setLongitude(Function.getInstance().getString(jsonObject,"longitude"));
                            bean.setLatitude(Function.getInstance().getString(jsonObject,"latitude"));
                            bean.setSitename(Function.getInstance().getString(jsonObject,"sitename"));
                            bean.setSortNum(Function.getInstance().getString(jsonObject,"sortNum"));
                            bean.setDisEndLength(Function.getInstance().getString(jsonObject,"disEndLength"));
                            bean.setIsStart(Function.getInstance().getString(jsonObject,"isStart"));
                            bean.setIsEnd(Function.getInstance().getString(jsonObject,"isEnd"));
                            bean.setStationAway(Function.getInstance().getString(jsonObject,"stationAway"));

                            // Adds up the per-stop stationAway values for the track view's overall
                            // length. A value that is missing or not a number adds nothing to the total.
                            try {
                                // Example: stationAway values "120", "abc" and "80" give a total
                                // of 200.
                                totalStationAway+=Float.parseFloat(bean.getStationAway());
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }

                            siteList.add(bean);
                        }
                        SurViewTrack surViewTrack = new SurViewTrack(NewBusActivity.this,siteList,groupId,totalStationAway);
                        parentLayout.addView(surViewTrack);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parentview);

        titleView.setText(busName);
        getData();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newbusmain);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        AnimationUtils2.logDisplayDensity(this);
        Intent intent = getIntent();
        // A missing busId extra yields the group id "0". The int is turned into text because the
        // request and SurViewTrack take it as a String.
        groupId = intent.getIntExtra("busId", 0) + "";
        busName = intent.getStringExtra("busName");
        // init uses busName and groupId, so both must be set before this call.
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //此处阻断了线程在后台继续运行
        SurViewTrack.running = false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
