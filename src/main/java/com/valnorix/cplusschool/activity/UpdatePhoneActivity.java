/*
 * Binds a phone number to the signed-in user, optionally with an SMS verification code and then an
 * ID card number. The int stored under "userPhoneBandType" is read once in init and drives three
 * things: which inputs and buttons show, which server action the next button calls, and whether
 * the user may leave without binding. The next button validates the phone. Types 2, 4 and 6 then
 * call bindingUserPhone with the code; the others call updateUserInfoByInput. For types 5 and 6, a
 * successful phone bind chains into bindIdCard before the screen closes. The send-code button
 * requests an SMS and starts a 60-second countdown on the shared countDownTimer.
 */
package com.valnorix.cplusschool.activity;

import app.analytics.RepeatingTimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private EditText phoneEdit;
    private RelativeLayout phoneCodeLayout;
    private EditText phoneCodeEdit;
    private TextView sendCodeButton;
    private TextView nextButton;
    private EditText idCardEdit;
    /**
     * Shared preference store: ROLE_ID is read as the request username, SJH and SFZ are written on
     * success, and the whole store is cleared when a mandatory bind is abandoned via the back
     * button.
     */
    private SharePreferenceUtils prefs;
    /**
     * Known values: 2, 4 and 6 need an SMS code; 5 and 6 also need an ID card; 3 to 6 show the
     * back button; 1, 2, 5 and 6 make binding mandatory.
     */
    private int bandType;// 绑定方式,决定显示哪些输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_phone);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        // A missing key gives 0, which matches no switch case, so layout defaults stay and the
        // code-free, optional path applies.
        bandType = prefs.getInt("userPhoneBandType", 0);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        String functionName = getIntent().getStringExtra("functionName");
        // Falls back to the fixed title when the caller passes no "functionName" extra or an empty
        // one.
        titleView.setText(TextUtils.isEmpty(functionName) ? "绑定手机号" : functionName);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneCodeLayout = (RelativeLayout) findViewById(R.id.rl_phone_code);
        phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_code);
        idCardEdit = (EditText) findViewById(R.id.et_id_card);

        // Types 1 and 2 leave the back button at its layout default visibility; any other unlisted
        // value changes no views.
        switch (bandType) {
            case 1:
                phoneCodeLayout.setVisibility(View.GONE);
                break;
            case 2:
                phoneCodeLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                phoneCodeLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                phoneCodeLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                phoneCodeLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                idCardEdit.setVisibility(View.VISIBLE);
                break;
            case 6:
                phoneCodeLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                idCardEdit.setVisibility(View.VISIBLE);
                break;
        }
        nextButton = (TextView) findViewById(R.id.tv_next);

    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, sfzh holds the trimmed phone number.
                String sfzh = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(sfzh)) {
                    MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入手机号!");
                    return;
                }
                if (!StringUtil.isMobilePhone(sfzh)) {
                    MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入正确的手机号码!");
                    return;
                }
                // The code path re-reads and re-validates the phone itself, so only the input path
                // receives the value checked here.
                if (bandType == 2 || bandType == 4 || bandType == 6) {
                    bindPhoneWithCode();
                } else {
                    bindPhoneByInput(sfzh);
                }
            }
        });


        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sfzh = phoneEdit.getText().toString().trim();
                // Clears any earlier code before asking for a new one; only emptiness is checked
                // here, not the phone format.
                phoneCodeEdit.setText("");
                if (TextUtils.isEmpty(sfzh)) {
                    MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入手机号!");
                    return;
                }
                getCode(sfzh);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 1, 2, 5 and 6 treat the back button as abandoning the session: all
                // preferences are wiped and the app returns to NewMainActivity instead of simply
                // finishing.
                if (bandType != 1 && bandType != 2 && bandType != 5 && bandType != 6) {
                    finish();
                } else {
                    prefs.clear();

                    Intent intent = new Intent();
                    // The target class is set only when releaseType is not "11".
                    if (!"11".equals(UpdatePhoneActivity.this.getString(R.string.releaseType))) {
                        intent.setClass(UpdatePhoneActivity.this.activity, NewMainActivity.class);
                    }
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UpdatePhoneActivity.this.startActivity(intent);
                    a_2.c().a(NewMainActivity.class);
                    finish();
                }

            }
        });
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * System back only closes the screen when binding is optional; for mandatory types it shows a
     * reminder toast and stays open.
     */
    private void handleBack() {
        if (bandType != 1 && bandType != 2 && bandType != 5 && bandType != 6) {
            finish();
        } else {
            MessageUtils.getInstance().showToastWithContext(this, "请绑定手机号!");
        }

    }

    /**
     * Runs for 60000 ms with 1000 ms ticks; with 45000 ms left, the button reads "45秒". onFinish
     * restores the button for another request.
     */
    RepeatingTimer countDownTimer = new RepeatingTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("发送验证码");
        }
    };

    /**
     * Any response that parses as a JSON object counts as success; its fields are never read.
     * Non-JSON content is shown to the user as the error text.
     */
    private void getCode(String sfzh) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("sendSmsVerifier");
        params.put("phone", sfzh);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String content) {
                try {
                    // 返回内容不是 JSON 时按错误信息提示
                    new JSONObject(content);
                    // The button is disabled before the countdown starts, so no second SMS can be
                    // requested until onFinish re-enables it.
                    sendCodeButton.setEnabled(false);
                    countDownTimer.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast(content);
                }
            }
        });
    }

    /**
     * The phone is trimmed but the code is not. The server's "data" field must be a JSON array in
     * string form, and the bound number is read from the first element's lowercase "sj" key.
     */
    private void bindPhoneWithCode() {
        String phoneCode = phoneCodeEdit.getText().toString();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入手机号!");
            return;
        }
        if (!StringUtil.isMobilePhone(phone)) {
            MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入正确的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "请输入验证码!");
            return;
        }
        final ServerRequestParams params = new ServerRequestParams("bindingUserPhone");
        params.put("phone", phone);
        params.put("chkNum", phoneCode);
        e.a(UpdatePhoneActivity.this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(UpdatePhoneActivity.this, true, params) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String data = Function.getInstance().getString(jo, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array ends the flow silently: no toast, no result, and the screen
                    // stays open.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // This toast is shown before branching, so the non-ID-card branch shows
                        // "绑定成功" twice.
                        MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "绑定成功");
                        String sj = Function.getInstance().getString(jsonObject, "sj");
                        // For types 5 and 6, SJH is not saved here; bindIdCard stores it only
                        // after the card update succeeds.
                        if (bandType == 5 || bandType == 6) {
                            bindIdCard(sj);
                        } else {
                            prefs.put("SJH", sj);
                            MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "绑定成功");
                            // RESULT_OK tells the starting activity that the number was bound and
                            // stored under SJH.
                            setResult(RESULT_OK);
                            SystemUtils.hideSoftInputForView(phoneEdit);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so the user gets no feedback.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only after the phone bind succeeds. The server accepts the card when "data" equals 1;
     * any other value shows the server's "msg" text and keeps the screen open.
     */
    private void bindIdCard(final String phone) {
        final String idCard = idCardEdit.getText().toString();
        // Only the length is checked: 15 or 18 characters, with no trimming or digit check. On a
        // bad length the phone bind has already gone through, but nothing is saved locally.
        if (idCard.length() != 15 && idCard.length() != 18) {
            MessageUtils.getInstance().showToast("身份证号不正确");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("updateUserCardNoByYhbh");
        params.put("cardno", idCard);
        e.a(UpdatePhoneActivity.this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(UpdatePhoneActivity.this, false, params) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    int data = Function.getInstance().getInteger(jo, "data");
                    if (data == 1) {
                        // SJH and SFZ are written together, so the stored phone and card change
                        // only as a pair.
                        prefs.put("SJH", phone);
                        prefs.put("SFZ", idCard);
                        MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "绑定成功");
                        setResult(RESULT_OK);
                        SystemUtils.hideSoftInputForView(phoneEdit);
                        finish();
                    } else {
                        String msg = Function.getInstance().getString(jo, "msg");
                        MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A non-JSON reply is only logged, with no message to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used when no SMS code is required. The username sent is the stored ROLE_ID, or an empty
     * string if none is stored.
     */
    private void bindPhoneByInput(String phone) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("updateUserInfoByInput");
        params.put("username", prefs.getString("ROLE_ID", ""));
        params.put("phone", phone);
        e.a(UpdatePhoneActivity.this).a(url, params, new BaseJsonHandler(UpdatePhoneActivity.this, true, params) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    String data = Function.getInstance().getString(jo, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // This reply's phone field is read with the uppercase key "SJ", unlike the
                        // lowercase "sj" used by bindingUserPhone.
                        String sj = Function.getInstance().getString(jsonObject, "SJ");
                        // As in the code path, types 5 and 6 defer saving SJH until the ID card
                        // update succeeds.
                        if (bandType == 5 || bandType == 6) {
                            bindIdCard(sj);
                        } else {
                            prefs.put("SJH", sj);
                            MessageUtils.getInstance().showToastWithContext(UpdatePhoneActivity.this, "绑定成功");
                            setResult(RESULT_OK);
                            SystemUtils.hideSoftInputForView(phoneEdit);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // If data is not a JSON array, the failure is only logged and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }
}
