/*
 * Shows the flower total and the consecutive-day count stored in preferences. A tap on the sign
 * button sends userSignIn with the stored ROLE_ID. On an answer, the two new values are written
 * back to the same preference keys before the screen is redrawn. The preferences are the only
 * source for the display, because showSignInfo only reads them. init must run after
 * setContentView, since it looks up views and calls showSignInfo.
 */
package com.valnorix.cplusschool.QianDao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到：首页签到图标进入，签到后显示累计小红花数与连续签到天数
 * （即登录时 queryUserInfo 保存的 SBIFLOWERSNUMBER、SBICONSECUTIVEDAYS）
 */
public class QianDaoActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView flowerNumberText;
    private TextView consecutiveDaysText;
    private TextView signButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qian_dao);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到");
        flowerNumberText = (TextView) findViewById(R.id.tv_flower_number);
        consecutiveDaysText = (TextView) findViewById(R.id.tv_consecutive_days);
        signButton = (TextView) findViewById(R.id.tv_qiandao);
        // Shows the stored values at once, before any sign-in, with 0 for a key that has never
        // been written.
        showSignInfo();
    }

    @Override
    protected void setListener() {
        super.setListener();
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showSignInfo() {
        flowerNumberText.setText(preferenceUtils.getInt("SBIFLOWERSNUMBER", 0) + "");
        consecutiveDaysText.setText(preferenceUtils.getInt("SBICONSECUTIVEDAYS", 0) + "");
    }

    private void signIn() {
        ServerRequestParams params = new ServerRequestParams("userSignIn");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The data member is taken as text and parsed as its own JSON object.
                    JSONObject data = new JSONObject(Function.getInstance().getString(json, "data"));
                    // Both values are saved before showSignInfo runs, because it reads only
                    // preferences.
                    preferenceUtils.put("SBIFLOWERSNUMBER", Function.getInstance().getInteger(data, "SBIFLOWERSNUMBER"));
                    preferenceUtils.put("SBICONSECUTIVEDAYS", Function.getInstance().getInteger(data, "SBICONSECUTIVEDAYS"));
                    showSignInfo();
                    // The toast text comes from the server's msg member, not from the app.
                    MessageUtils.getInstance().showToast(Function.getInstance().getString(json, "msg"));
                } catch (JSONException e) {
                    // A parse failure stores nothing and leaves the shown counts as they were.
                    e.printStackTrace();
                }
            }
        });
    }
}
