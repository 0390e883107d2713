/*
 * Shows a prompt screen asking a new student to bind a phone number. On creation it lays out the
 * view and calls init, which finds the views and requests the prompt text, an activation URL and
 * an enable flag for the user saved under ROLE_ID; it then wires the click handlers. The bind
 * button opens the bind flow for a result, and an OK result with request code 111 closes this
 * screen, as skip does. The activation link opens the URL from the server response in a web view.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机号的提示页面
public class NewStudentWelBindPhoneActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;

    private TextView tvRemind; //提醒文字
    private TextView tvBindPhone; //直接绑定手机号
    private TextView tvActivePhone;//手机号激活
    private TextView tvSkip; //跳过
    /**
     * Activation page address. It keeps its initial value until the server response replaces it,
     * so a tap on the activation link before the reply arrives passes that initial value.
     */
    private String url = "";

    private SharePreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_bind_phone);
        // init must run after setContentView because it looks up views in that layout. It must
        // also run before setListener, which dereferences the fields that init assigns.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Created before loadBindingPhoneStatus runs, because the request reads ROLE_ID from it.
        preferences = new SharePreferenceUtils(this);

        ivReturn = (ImageView) findViewById(R.id.iv_return);
        // The back arrow is hidden here, though setListener still gives it a handler that finishes
        // the screen.
        ivReturn.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("绑定手机号");

        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        tvActivePhone = (TextView) findViewById(R.id.tv_active_phone);
        tvSkip = (TextView) findViewById(R.id.tv_skip);

        // Sent only after every view is found, because the response handler writes to
        // tvActivePhone and tvRemind.
        loadBindingPhoneStatus();

    }

    private void loadBindingPhoneStatus() {
        // This local holds the endpoint and shadows the url field, so the handler below writes the
        // field through the outer instance.
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBindingPhoneTrip");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        HttpClient2.getInstance(NewStudentWelBindPhoneActivity.this).post(url, params, new BaseJsonHandler(NewStudentWelBindPhoneActivity.this, true, params) {
            @Override
            public void handleData(String json) {
                try {
                    // The "data" value is read as a string and parsed a second time as an object
                    // holding trip, url and isEnable. A JSONException at any step is printed, and
                    // the steps after it are skipped, which leaves the views as they were.
                    JSONObject jsonObject = new JSONObject(json);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    jsonObject = new JSONObject(data);
                    String trip = Function.getInstance().getString(jsonObject, "trip");
                    NewStudentWelBindPhoneActivity.this.url = Function.getInstance().getString(jsonObject, "url");
                    int isEnable = Function.getInstance().getInteger(jsonObject, "isEnable");
                    // Only isEnable equal to 1 shows the activation option; any other value, such
                    // as 0, hides it.
                    if (isEnable == 1) {
                        tvActivePhone.setVisibility(View.VISIBLE);
                    } else {
                        tvActivePhone.setVisibility(View.GONE);
                    }
                    tvRemind.setText(trip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void setListener() {
        super.setListener();
        tvBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentWelBindPhoneActivity.this, NewStudentBindPhone1Activity.class);
                // Request code 111 is the code that onActivityResult matches in order to close
                // this screen.
                startActivityForResult(intent, 111);
            }
        });

        tvActivePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在网页中激活手机号
                Intent intent = new Intent(NewStudentWelBindPhoneActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳过
                finish();
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled bind flow returns here with this screen still
        // open.
        if (resultCode == RESULT_OK && requestCode == 111) {
            //绑定成功直接关闭该页面
            finish();
        }
    }
}
