/*
 * Completes a parent's first-time registration. It loads the parent–student relationships into a
 * three-column grid, validates the entered account, password, real name, ID card and chosen
 * relationship, then registers, logs in and opens the main screen. onCreate must run init before
 * setLisenter and getData, because both use the views and adapter that init creates. A successful
 * submit chains three requests: validateParent registers the account, verifyAndLogin fetches
 * tokens and stores device details, and toLogin fetches the parent profile, saves it to
 * preferences and starts NewMainActivity. The chosen relationship is tracked both by its index in
 * the shared list and by its id.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.IdCardValidator;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.parentApp.Adapter.RegisterItemsAdapter;
import com.valnorix.cplusschool.parentApp.bean.RelationshipWithStudents;
import com.valnorix.cplusschool.shortMessages.decoration.SpaceItemDecoration;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.wxutils.Md5Util;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长端首次绑定/注册页面
 */
public class ParentLoginRegisterActivity extends ImmersiveBaseActivity {
    private Button registerButton;

    private RecyclerView gridView;
    private RegisterItemsAdapter registerAdapter;
    /**
     * The same list instance is handed to RegisterItemsAdapter in init, so getData refills it in
     * place and only has to notify the adapter; assigning a new list object here would leave the
     * adapter showing the old one.
     */
    private List<RelationshipWithStudents> relationships = new ArrayList<>();
    /**
     * Id of the chosen relationship, later sent as dkid; it stays empty until a grid item is
     * tapped, and verificationnfo refuses to submit while it is empty.
     */
    private String selectedRelationId = "";
    /**
     * Index of the currently checked item; as an int field it starts at 0, so the first tap clears
     * item 0's check before marking the tapped one.
     */
    private int checkedPosition;

    private EditText userNameInput, passwordInput, confirmPasswordInput, nameInput, personCardInput;
    private ImageView returnImage;
    private TextView titleView;
    /**
     * Created in init and used by the request handlers to persist the profile, tokens, credentials
     * and device details.
     */
    private SharePreferenceUtils preferenceUtils;

    /**
     * 设置数据，这里设置的是获取家长喝学生的对应的关系的信息；
     */
    @Override
    public void getData() {
        // Emptied before each request so a repeated call does not append duplicates to entries
        // already loaded.
        relationships.clear();
        // The endpoint is derived by swapping the index.php segment of the shared API URL for the
        // action name, so a base ending in /index.php becomes one ending in
        // /getParentRelationship.
        String url = AppConfig.secondaryApiUrl.replace("index.php", "getParentRelationship");
        ServerRequestParams params = new ServerRequestParams("getParentRelationship");
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String data = Function.getInstance().getString(obj, "data");
                    // An empty JSON array means there are no relationships; the list stays empty
                    // and no refresh is issued.
                    if (!data.equals("[]")) {
                        JSONArray user = new JSONArray(data);
                        for (int i = 0; i < user.length(); i++) {
                            JSONObject userobjc = (JSONObject) user.get(i);
                            RelationshipWithStudents info = new RelationshipWithStudents();
                            // Each entry's dk_id becomes the id later submitted as dkid and
                            // dk_name its label; every entry starts unchecked.
                            info.setRwsid(userobjc.get("dk_id").toString());
                            info.setRwsname(userobjc.get("dk_name").toString());
                            info.setChecked(false);
                            relationships.add(info);
                        }
                        // One refresh after the whole array is parsed instead of one per item.
                        registerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including an entry without dk_id or dk_name, is reported
                    // to the user as a toast with the exception message.
                    MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this,e.getMessage());
                }
            }
        });
    }

    /**
     * 初始化数据，用findViewById获取到各个控件的样式就行了，这里还要设置里面的适配器；
     */
    @Override
    public void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils(this);

        userNameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmPasswordInput = (EditText) findViewById(R.id.repassword);
        nameInput = (EditText) findViewById(R.id.name);
        personCardInput = (EditText) findViewById(R.id.personcard);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("完善用户信息");
        returnImage = (ImageView) findViewById(R.id.iv_return);
        registerButton = (Button) findViewById(R.id.parent_login_zhuce);
        gridView = (RecyclerView) findViewById(R.id.gridviewid);

        // Relationships are shown three per row with 20 units of spacing between items.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gridView.addItemDecoration(new SpaceItemDecoration(20));
        gridView.setLayoutManager(manager);
        registerAdapter = new RegisterItemsAdapter(this, relationships);
        gridView.setAdapter(registerAdapter);
    }

    /**
     * 主界面的加载方法；
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, otherwise the findViewById calls there find no
        // views.
        setContentView(R.layout.parent_login_register);
        // Order matters: setLisenter attaches to views and the adapter that init creates, and
        // getData's handler refreshes that adapter.
        init();
        setLisenter();
        getData();
    }
    /**
     * The dialog's cancel slot carries the confirm label and closes this screen; the ensure slot
     * carries the cancel label and only closes the dialog.
     */
    public void setDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.applyLineStyle();
        dialog.setTitle("您确定要返回吗，返回后需要重新验证手机号");
        dialog.setCancelText("确定");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here means the phone number must be verified again, as the dialog title
                // warns.
                finish();
                dialog.dismiss();
            }
        });
        dialog.setEnsureVisible(true);
        dialog.setEnsureText("取消");
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wires the back icon to the confirmation dialog, grid taps to single selection and the
     * register button to validation; it must run after init.
     */
    public void setLisenter() {
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog();
            }
        });
        registerAdapter.setClickListener(new RegisterItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The reset is skipped when checkedPosition is -1 or equals the list size, neither
                // being a valid index; otherwise the old item is unchecked and redrawn, keeping a
                // single checked item.
                if(-1 != checkedPosition && checkedPosition != relationships.size()){
                    relationships.get(checkedPosition).setChecked(false);
                    registerAdapter.notifyItemChanged(checkedPosition);
                }
                relationships.get(position).setChecked(true);
                // The chosen id is recorded here because verificationnfo reads it, not the checked
                // flags.
                selectedRelationId = relationships.get(position).getRwsid();
                checkedPosition = position;
                // Only the tapped row is redrawn, along with the previous one above, instead of
                // the whole grid.
                registerAdapter.notifyItemChanged(position);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in verificationnfo passes.
                verificationnfo();
            }
        });
    }

    /**
     * Last step of the chain, called from verifyAndLogin once tokens are stored; it rereads both
     * fields, hashes the password with Md5Util and posts validateParentByUseridAndPwd to the
     * unmodified API URL.
     */
    public void toLogin() {
        final String username = userNameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("validateParentByUseridAndPwd");
        //加密
        String MD5 = Md5Util.md5(password, "");
        params.put("userid", username);
        params.put("password", MD5);
        e.a(ParentLoginRegisterActivity.this).a(url, params, new BaseJsonHandler(ParentLoginRegisterActivity.this,"登录验证中，请稍后...",params){
            @Override
            public void handleData(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String data = Function.getInstance().getString(obj, "data");
                    // "[]" means the server returned no profile; the profile keys are then left
                    // unchanged, but the login below still proceeds.
                    if ("[]".equals(data)) {
                    } else {
                        // Otherwise data holds one JSON object whose pi_ and dk_name fields are
                        // copied into preferences.
                        JSONObject student = new JSONObject(data);
                        preferenceUtils.put("pi_phone",Function.getInstance().getString(student, "pi_phone"));//手机号
                        preferenceUtils.put("dk_name",Function.getInstance().getString(student, "dk_name"));
                        preferenceUtils.put("pi_stuyhbh",Function.getInstance().getString(student, "pi_stuyhbh"));
                        preferenceUtils.put("schoolCode",Function.getInstance().getString(student, "pi_scode"));//学校编码
                        preferenceUtils.put("pi_stuyhbh",Function.getInstance().getString(student, "pi_stuyhbh"));
                        preferenceUtils.put("piname",Function.getInstance().getString(student, "pi_user"));//用户id
                        preferenceUtils.put("pi_name",Function.getInstance().getString(student, "pi_name"));//真实姓名
                        preferenceUtils.put("pi_cardid",Function.getInstance().getString(student, "pi_cardid"));
                        // SJH receives the same pi_phone value as the pi_phone key.
                        preferenceUtils.put("SJH",Function.getInstance().getString(student, "pi_phone"));
                    }
                    // These three values are written whether or not a profile came back; the
                    // password is stored through EncryptUtils rather than as the MD5 hash sent
                    // above.
                    preferenceUtils.put("userno", userNameInput.getText().toString().trim());
                    preferenceUtils.put("password", EncryptUtils.encrypt(passwordInput.getText().toString().trim()));
                    preferenceUtils.put("ROLE_TYPE", 5);
                    // The main screen receives islogo as the string "true" and isLogin as a
                    // boolean true.
                    Intent intent = new Intent(ParentLoginRegisterActivity.this, NewMainActivity.class);
                    intent.putExtra("islogo", "true");
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    ParentLoginRegisterActivity.this.finish();
                    a_2.c().b(ParentLoginMainActivity.class);
                    a_2.c().b(ParentLoginNextInfoPhoneActivity.class);
                    a_2.c().b(ParentLoginNextInfoActivity.class);

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this,e.getMessage());
                }


            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: username present and
     * 3–10 characters, password present and 3–12 characters, confirmation present and identical,
     * real name present, ID card present and accepted by IdCardValidator, and a relationship
     * chosen. Lengths are measured after trimming, so an entry of " ab " counts as 2 characters
     * and is rejected.
     */
    public void verificationnfo() {
        String userName = userNameInput.getText().toString().trim();
        String passWord = passwordInput.getText().toString().trim();
        String rePassword = confirmPasswordInput.getText().toString().trim();
        String realName = nameInput.getText().toString().trim();
        String persionCard = personCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请输入用户名");
            return;
        } else if (userName.length()<3 || userName.length()>10) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "用户名字数限定在3-10之间");
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请输入您的密码");
            return;
        } else if (passWord.length()<3 || passWord.length()>12) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "密码字数限定在3-12之间");
            return;
        } else if (TextUtils.isEmpty(rePassword)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请输入您的确认密码");
            return;
        } else if (!passWord.equals(rePassword)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "两次密码输入不一致，请重新输入");
            return;
        } else if (TextUtils.isEmpty(realName)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请输入您的姓名");
            return;
        } else if (TextUtils.isEmpty(persionCard)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请输入您的身份证号");
            return;
        } else if (!IdCardValidator.isValid(persionCard)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "您的身份证号输入有误");
            return;
        } else if (TextUtils.isEmpty(selectedRelationId)) {
            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "请选择您跟学生的关系");
            return;
        }
        try {
            String url = AppConfig.secondaryApiUrl.replace("index.php", "validateParent");
            // The student number and phone are not entered on this screen; they come from extras
            // on the Intent that launched it.
            String stuNo = getIntent().getStringExtra("stuno");
            String phone = getIntent().getStringExtra("phone");
            //加密
            String MD5 = Md5Util.md5(passWord, "");
            final ServerRequestParams params = new ServerRequestParams("validateParent");
            // userid carries the student number, while the username typed here is sent as
            // parentid.
            params.put("userid", stuNo);
            params.put("phone", phone);
            params.put("dkid", selectedRelationId);
            params.put("parentid", userName);
            params.put("password", MD5);
            params.put("username", realName);
            params.put("card", persionCard);
            e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
                @Override
                public void handleData(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int data = Function.getInstance().getInteger(obj, "data");
                        String msg = Function.getInstance().getString(obj, "msg");
                        // A data value of 1 or more counts as success and starts the login chain;
                        // 0 or less shows the server's msg instead, so data 1 leads to
                        // verifyAndLogin and data 0 leads to a toast of msg.
                        if (data >= 1) {
                            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this, "注册成功，正在登录..");
                            verifyAndLogin();
                        } else {
                            MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.getInstance().showToastWithContext(ParentLoginRegisterActivity.this,e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.getInstance().showToastWithContext(this,e.getMessage());
        }
    }

    /**
     * 验证登录并且跳转到对应的界面；
     */
    private void verifyAndLogin() {
        final String userName = userNameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", userName);
        params.put("password", password);
        params.put("UUID", DeviceUtils.getDeviceId());
        params.put("osType", "android");
        params.put("clientType", 1);
        e.a(this).a("https://login.campus.example/index.php",  false,params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String web_token = Function.getInstance().getString(object, "web_token");
                    String appTicket = Function.getInstance().getString(object, "token");
                    preferenceUtils.put("web_token", web_token);
                    preferenceUtils.put("token", appTicket);

                    //存储请求客户端的Cookie
                    String ticket = "CTTICKET=" + web_token + ";APPCTTICKET=" + appTicket;
                    // The ticket joins both tokens, so a web_token of w1 and a token of t1 give
                    // CTTICKET=w1;APPCTTICKET=t1.
                    e.a(ParentLoginRegisterActivity.this).a("Cookie", ticket);
                    // The time the tokens were received, in milliseconds since the epoch.
                    preferenceUtils.put("refreshTokenTime", System.currentTimeMillis());
                    //存储登录的用户名密码
                    preferenceUtils.put("username", userName);
                    // The password is kept only in EncryptUtils form, never as typed.
                    preferenceUtils.put("pwd", EncryptUtils.encrypt(password));
                    //存储设备信息
                    String deviceId = DeviceUtils.getDeviceId();
                    // The device id is saved under both deviceId and deviceNum, and the subscriber
                    // id under both subscriberNum and imsiNum.
                    preferenceUtils.put("deviceId", deviceId);
                    preferenceUtils.put("deviceMode", DeviceUtils.getDeviceModel());
                    preferenceUtils.put("deviceNum", deviceId);
                    preferenceUtils.put("simNum", DeviceUtils.getSimSerialNumber());
                    preferenceUtils.put("subscriberNum", DeviceUtils.getSubscriberId());
                    preferenceUtils.put("imsiNum", DeviceUtils.getSubscriberId());
                    // toLogin runs only after the tokens are stored; a JSON failure above is just
                    // printed, so the chain stops without any message to the user.
                    toLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
