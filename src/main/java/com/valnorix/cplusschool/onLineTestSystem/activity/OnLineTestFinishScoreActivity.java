/*
 * Shows an exam score. On creation it requests the result score for the tpiId intent extra, writes
 * the returned data value into the score view and sets RESULT_OK once the response is parsed.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

public class OnLineTestFinishScoreActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView scoreView;

    private void loadScore() {
        final ServerRequestParams params = new ServerRequestParams("oleOnlineExamResultScore");
        // The tpiId extra from the launching intent is sent under the name examID.
        params.put("examID", getIntent().getStringExtra("tpiId"));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // An empty value or "0.00" is displayed as "0"; any other value is shown as
                    // returned.
                    if (TextUtils.isEmpty(data) || "0.00".equals(data)) {
                        data = "0";
                    }
                    scoreView.setText(data + "");
                    // RESULT_OK is set only after a parsed response, so leaving earlier keeps
                    // Android's default cancelled result.
                    setResult(RESULT_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("考试得分");
        scoreView = findViewById(R.id.tv_test_score);
        // Views are bound before loadScore so that the response handler can write to scoreView.
        loadScore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_finish_score);
        init();
        setListener();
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
