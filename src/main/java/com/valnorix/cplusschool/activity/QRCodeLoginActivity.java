/*
 * Confirms a login that was started by scanning a code, using credentials stored on the device.
 * init shows the title and loads the school icon from the stored "schoolIconUrl". On confirm, the
 * "uuid" intent extra selects the path: text containing "rid=checkQRUUID" goes to confirmQrLogin,
 * which splits out the module name and uuid and posts them with the stored token; anything else
 * goes to loginByPhone, which posts the whole text to the portal's phoneLogin along with the
 * stored ROLE_ID and password. Each path closes the screen on success, and cancel and return just
 * finish.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.AesCrypto;
import com.valnorix.cplusschool.Utils.CodeUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeLoginActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleText;
    private TextView confirmButton;
    private TextView cancelButton;
    private SharePreferenceUtils preferences;
    private ImageView schoolIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_login);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView)findViewById(R.id.iv_return);
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText("二维码扫描登录");
        confirmButton = (TextView)findViewById(R.id.tv_confirm_login);
        cancelButton = (TextView)findViewById(R.id.tv_confirm_cancle);
        schoolIcon = (ImageView)findViewById(R.id.iv_school_icon);
        // An empty string is passed to the loader when no icon URL has been stored.
        String url = preferences.getString("schoolIconUrl","");
        GlideManager.getInstance().loadCircleImage(this,url,schoolIcon);
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uuid = getIntent().getStringExtra("uuid");
                // For example, "rid=checkQRUUID&uuid=ab12" goes to confirmQrLogin, while a plain
                // "ab12" is sent whole to loginByPhone.
                if(uuid.contains("rid=checkQRUUID")){
                    confirmQrLogin(uuid);
                } else {
                    loginByPhone(uuid);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void loginByPhone(String uuid) {
        String url= AppConfig.portalUrl + "phoneLogin";
        f params = new f();
        params.a("uuid",uuid);

        // uname is the stored ROLE_ID, and upwd is whatever CodeUtils.defaultCode returns.
        params.a("uname",preferences.getString("ROLE_ID",""));
        params.a("upwd", CodeUtils.defaultCode());
        // The stored password is first passed through EncryptUtils.encode, and that result is then
        // encrypted by AesCrypto, so the server must undo both steps in reverse order.
        params.a("password",AesCrypto.getInstance().encrypt(EncryptUtils.encode(preferences.getString("pwd",""))));

        e.a(this).a(url,false, params , new com.ab.http.g(){

            // The start, finish and failure callbacks are empty, so a network failure leaves the
            // screen open with no message.
            @Override
            public void a() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code = Function.getInstance().getString(object,"code");
                    String msg = Function.getInstance().getString(object,"msg");
                    // Only the exact code string "0x000000" closes the screen; any other code
                    // shows the server's msg as a toast.
                    if(code.equals("0x000000")){
                        finish();
                    } else{
                        MessageUtils.getInstance().showToastWithContext(QRCodeLoginActivity.this,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }
        });
    }

    // The scanned text carries the module name and the uuid as "key=value" pairs joined by '&'
    private void confirmQrLogin(String uuid) {
        // Example: "rid=checkQRUUID&uuid=ab12" gives array ["rid=checkQRUUID", "uuid=ab12"], so
        // moudelName is "checkQRUUID" and uuidA is "ab12". The module pair must come first, the
        // uuid pair second, and each must hold a value after '=', or the [1] index throws.
        String[] array = uuid.split("&");
        String moudelName = array[0].split("=")[1];
        String uuidA = array[1].split("=")[1];
        ServerRequestParams params = new ServerRequestParams(moudelName);
        params.a("uuid",uuidA);
        // The stored session token goes with the request and is read from preferences, defaulting
        // to an empty string.
        params.a("token",preferences.getString("token",""));
        e.a(QRCodeLoginActivity.this).a("https://login.campus.example/index.php", false, params,new BaseJsonHandler(QRCodeLoginActivity.this,true,params) {
            @Override
            public void handleData(String json) {
                // The screen closes whenever BaseJsonHandler delivers data, and the json content
                // is not inspected.
                finish();
            }
        });
    }
}
