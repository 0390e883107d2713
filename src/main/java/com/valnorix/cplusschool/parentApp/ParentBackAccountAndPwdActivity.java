/*
 * Lets a parent look up their account by entering a student name and the parent's ID card number,
 * then sends both to the getParentAccountAndPwd endpoint. onCreate sets the layout, init binds the
 * views and loads the school icon, and setListener wires the back and next buttons, so the next
 * button drives getInputData. When the reply holds a non-empty pi_user, control moves to
 * ParentResetPwdActivity with that value; every other outcome ends in a toast and leaves the user
 * here.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

/**
 * Description:找回用户名密码
 */

public class ParentBackAccountAndPwdActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private EditText stuNameInput;
    private EditText cardNoInput;
    private Button nextButton;
    /**
     * Used only in init, to read the cached school icon URL.
     */
    private SharePreferenceUtils preferences;
    private ImageView schoolIcon;


    /**
     * The student name is checked before the card number, so with both fields empty only the
     * student-name toast appears. Because both values are trimmed, input of only spaces counts as
     * empty.
     */
    public void getInputData() {
        String name = stuNameInput.getText().toString().trim();
        String cardNo = cardNoInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MessageUtils.getInstance().showToastWithContext(ParentBackAccountAndPwdActivity.this, "请输入学生姓名");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            MessageUtils.getInstance().showToastWithContext(ParentBackAccountAndPwdActivity.this, "请输入家长的身份证号");
            return;
        }

        // The endpoint name always replaces index.php here, with no whitelist check; if
        // secondaryApiUrl contains no index.php, the URL is left unchanged.
        String url = AppConfig.secondaryApiUrl.replace("index.php", "getParentAccountAndPwd");
        final ServerRequestParams params = new ServerRequestParams("getParentAccountAndPwd");
        params.put("stuname", name);
        params.put("picardid", cardNo);

        e.a(ParentBackAccountAndPwdActivity.this).a(url, params, new ResponseCallback(ParentBackAccountAndPwdActivity.this, true, params) {
            @Override
            public void a(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    String data = Function.getInstance().getString(json, "data");
                    // A literal "[]" means no registration matched. Any other value must parse as
                    // a JSON object, or the catch below shows the parse error's message as a
                    // toast.
                    if (!data.equals("[]")) {
                        JSONObject object = new JSONObject(data);
                        String piuser = Function.getInstance().getString(object, "pi_user");
                        // An object with an empty pi_user gets the same not-found toast as an
                        // empty result.
                        if(piuser.isEmpty()){
                            MessageUtils.getInstance().showToastWithContext(ParentBackAccountAndPwdActivity.this, "根据您输入的信息暂未查到注册信息，请重试");
                        }else{
                            // This screen is not finished, so leaving the reset screen returns
                            // here with the inputs still filled.
                            Intent intent = new Intent(ParentBackAccountAndPwdActivity.this, ParentResetPwdActivity.class);
                            intent.putExtra("pi_user", piuser);
                            startActivity(intent);
                        }

                    } else {
                        MessageUtils.getInstance().showToastWithContext(ParentBackAccountAndPwdActivity.this, "根据您输入的信息暂未查到注册信息，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentBackAccountAndPwdActivity.this, e.getMessage());
                }
            }
        });

    }


    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("家校通");
        stuNameInput = (EditText) findViewById(R.id.stu_name);
        cardNoInput = (EditText) findViewById(R.id.parent_cardno);
        nextButton = (Button) findViewById(R.id.parent_next_btn);

        schoolIcon = (ImageView) findViewById(R.id.parent_login_picture);
        // When no URL is stored, the load is skipped and the layout's own image stays.
        String url = preferences.getString("schoolIconUrl", "");
        if (!TextUtils.isEmpty(url)) {
            GlideManager.getInstance().loadCircleImage(this, url, schoolIcon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        // init must in turn run before setListener, whose listeners attach to the fields init
        // fills, or those calls would hit null.
        setContentView(R.layout.parent_back_account_pwd);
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


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInputData();
            }
        });
    }
}
