/*
 * Shows the current user's pickup booking and opens the booking form to create or change it.
 * getData sends searchTravelInfo with the ROLE_ID saved in preferences, fills the detail views
 * from the first entry of the response's data array, and sets booked. booked then drives the info
 * panel, the no-data view, the button label and the isEditInfo extra, which is 1 when a booking
 * exists and 0 otherwise. The form is started for a result, and only a RESULT_OK reply with the
 * matching request code reloads the booking.
 */
package com.valnorix.cplusschool.orderschoolbusactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pickup booking for new students (function 46): shows the student's booking (searchTravelInfo)
 * and opens the booking form to make one (isEditInfo 0) or change it (isEditInfo 1); a saved
 * form reloads the booking.
 */
public class OrderSchoolBusMainActivity extends ImmersiveBaseActivity {
    /**
     * Request code for the booking form. onActivityResult ignores replies that carry any other
     * code.
     */
    private static final int REQUEST_BOOKING = 4660;
    private LinearLayout infoLayout;
    private TextView vehicleView, beginView, endView, timeView, contactView, countView, commentView;
    private TextView orderButton;
    /**
     * False until a response shows at least one booking, and set back to false when the response
     * cannot be parsed.
     */
    private boolean booked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_school_bus_main);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        infoLayout = findViewById(R.id.ll_travel_info);
        vehicleView = findViewById(R.id.tv_travel_type);
        beginView = findViewById(R.id.tv_travel_begin);
        endView = findViewById(R.id.tv_travel_end);
        timeView = findViewById(R.id.tv_travel_time);
        contactView = findViewById(R.id.tv_travel_phone);
        countView = findViewById(R.id.tv_travel_count);
        commentView = findViewById(R.id.tv_travel_comment);
        orderButton = findViewById(R.id.tv_order);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ImageView backButton = findViewById(R.id.iv_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSchoolBusMainActivity.this, OrderSchoolBusUpdateActivity.class);
                // Until getData's handler has set booked, this sends 0, which asks for a new
                // booking.
                intent.putExtra("isEditInfo", booked ? 1 : 0);
                startActivityForResult(intent, REQUEST_BOOKING);
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("searchTravelInfo");
        // The user id is the ROLE_ID stored in preferences, read again each time getData runs.
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The data field is read as a string and then parsed again as an array. A
                    // value that is not an array throws JSONException, which is treated below as
                    // no booking.
                    JSONArray array = new JSONArray(Function.getInstance().getString(jsonObject, "data"));
                    booked = array.length() > 0;
                    if (booked) {
                        // Only the first booking is shown, and any further entries are ignored.
                        JSONObject travel = array.getJSONObject(0);
                        vehicleView.setText(Function.getInstance().getString(travel, "travel_type"));
                        beginView.setText(Function.getInstance().getString(travel, "beginAddr"));
                        endView.setText(Function.getInstance().getString(travel, "endAddr"));
                        timeView.setText(Function.getInstance().getString(travel, "expectArrive"));
                        contactView.setText(Function.getInstance().getString(travel, "telphone"));
                        countView.setText(Function.getInstance().getString(travel, "peerNum"));
                        commentView.setText(Function.getInstance().getString(travel, "bz"));
                    }
                } catch (JSONException ex) {
                    // A parse failure counts as no booking, so the button then offers a new
                    // booking with isEditInfo 0.
                    ex.printStackTrace();
                    booked = false;
                }
                // This runs after the try whether or not parsing failed, so a failure still hides
                // the panel and shows the no-data view.
                infoLayout.setVisibility(booked ? View.VISIBLE : View.GONE);
                if (booked) {
                    hideNoData();
                } else {
                    showNoData();
                }
                // The label follows booked, in step with the isEditInfo value the button sends.
                orderButton.setText(booked ? "修改预约" : "预约接站");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the form returns no RESULT_OK, so the booking shown stays as it was and
        // no request is made.
        if (requestCode == REQUEST_BOOKING && resultCode == RESULT_OK) {
            getData();
        }
    }
}
