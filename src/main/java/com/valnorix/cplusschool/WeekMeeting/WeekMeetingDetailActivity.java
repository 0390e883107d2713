/*
 * Detail screen for one meeting. The uid, title, bz and type extras from the list fill the header
 * and text fields at once. One signed request carrying the id, type, school code and user name
 * then fetches the arrangement text. When the answer arrives, that text fills the content field.
 * init starts the request, so the load runs once each time the screen is created.
 */
package com.valnorix.cplusschool.WeekMeeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：会议详情. Shows the meeting the list passed (uid, title, bz) and loads its arrangement from
 * the OA service, which also records it as read.
 */
public class WeekMeetingDetailActivity extends ImmersiveBaseActivity {
    private TextView titleView;
    private TextView remarkView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekmeeting_detail);
        // There is no setListener call here; the only listener, on the back arrow, is set in init.
        init();
    }

    @Override
    protected void init() {
        super.init();
        ImageView returnView = (ImageView) findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getIntExtra("type", 1) == 2 ? "报告厅" : "周会标");
        titleView = (TextView) findViewById(R.id.tv_weekmeeting_title);
        remarkView = (TextView) findViewById(R.id.tv_weekmeeting_bz);
        contentView = (TextView) findViewById(R.id.tv_weekmeeting_content);
        titleView.setText(getIntent().getStringExtra("title"));
        remarkView.setText(getIntent().getStringExtra("bz"));
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The load starts only after contentView has been found above, so the answer always has a
        // field to fill.
        getData();
    }

    @Override
    protected void getData() {
        f params = new f();
        params.a("id", getIntent().getStringExtra("uid"));
        // Uses the same default as the title, so the request and the header agree on the type.
        params.a("type", getIntent().getIntExtra("type", 1));
        // A missing school code or user name is sent as an empty value rather than left out.
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        params.a("userid", new SharePreferenceUtils(this).getString("username", ""));
        // Signing is given the four names in this order and comes after all four are set.
        RequestSigner.signParams(params, "id,type,scode,userid");
        e.a(this).a(AppConfig.oaServiceUrl + ApiPaths.weekMeetingDetail, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    // The answer's content field itself holds JSON text, so it is parsed a second
                    // time to reach the meeting's own content field.
                    JSONObject meeting = new JSONObject(Function.getInstance().getString(new JSONObject(content), "content"));
                    String detail = Function.getInstance().getString(meeting, "content");
                    // A null or empty arrangement shows 暂无会议安排 instead of a blank field.
                    contentView.setText(TextUtils.isEmpty(detail) ? "暂无会议安排" : detail);
                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed, and the content field
                    // keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }
}
