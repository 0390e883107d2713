/*
 * init looks up the views and starts loadContent, which sends getInfomationOrDocumentById with the
 * intent's id and type. handleData then parses the answer and fills the four text views. The title
 * bar text is fixed rather than taken from the notice. The detail views stay empty until the
 * answer arrives, and also if it cannot be parsed.
 */
package com.valnorix.cplusschool.SendMessage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息详情: shows the notice whose id comes in "newId" (a String) for the list "style"; opening it
 * marks it read on the server.
 */
public class MessageContent extends ImmersiveBaseActivity {
    private TextView titleView;
    private TextView departView;
    private TextView timeView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_content);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("信息详情");
        titleView = (TextView) findViewById(R.id.tv_message_title);
        departView = (TextView) findViewById(R.id.tv_depart_name);
        timeView = (TextView) findViewById(R.id.tv_release_time);
        contentView = (TextView) findViewById(R.id.tv_message_content);
        loadContent();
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
    }

    private void loadContent() {
        ServerRequestParams params = new ServerRequestParams("getInfomationOrDocumentById");
        // newId must be put as a String extra, because getStringExtra gives null for one put as a
        // number.
        params.put("id", getIntent().getStringExtra("newId"));
        // style defaults to 1 and goes out as the request's type.
        params.put("type", getIntent().getIntExtra("style", 1));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    // The data member is read as text and then parsed again as its own object.
                    JSONObject data = new JSONObject(Function.getInstance().getString(new JSONObject(result), "data"));
                    titleView.setText(Function.getInstance().getString(data, "title"));
                    departView.setText(Function.getInstance().getString(data, "releaseDepart"));
                    timeView.setText(Function.getInstance().getString(data, "releaseTime"));
                    // The body arrives as HTML, and Html.fromHtml turns its tags into styled text
                    // so the markup is not shown raw.
                    contentView.setText(Html.fromHtml(Function.getInstance().getString(data, "content")));
                } catch (JSONException e) {
                    // A malformed answer leaves the fields as they were and only prints a stack
                    // trace.
                    e.printStackTrace();
                }
            }
        });
    }
}
