/*
 * Shows the order for one package passed in the starting intent, lets the user pick Alipay or
 * WeChat Pay, asks the server for a payment order and hands it to the chosen SDK. The confirm
 * bar's click picks a request name from payType. placeOrder sends that request and disables the
 * bar until the reply finishes, and handleData branches on the same name to feed either PayTask or
 * a PayReq. Alipay success is settled in this class on the UI thread, but for WeChat only a failed
 * send is handled here. Failure on either path goes through showPayFail.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.BanWidthBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import payment.alipay.helper.result.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐订单确认与支付: 选中的套餐(banWidthgBean)、时长(tlength)、手机号(phoneNum),
 * 下单后交给支付宝或微信支付; 支付成功进入 PayOrderSuccessActivity, 并以结果码 100 关闭套餐页.
 */
public class PayOrderActivity extends BaseActivity {
    private ImageView returnButton;
    private TextView bandWidthView, typeView, lengthView, priceView, stateView, myOrderView;
    private RelativeLayout alipayLayout, wxLayout;
    private CheckBox alipayCheck, wxCheck;
    private LinearLayout confirmLayout;

    private SharePreferenceUtils prefs;
    private BanWidthBean banWidthBean;
    private String tlength;
    private String phoneNum;
    /**
     * Starts at 1 to agree with init, which checks the Alipay box. Each layout click sets this
     * code and both check boxes together, so the three never disagree.
     */
    private int payType = 1;//0微信 1支付宝
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_order);
        // Created with a null app id. The real id arrives with each WeChat order and is registered
        // in placeOrder just before sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        returnButton = (ImageView) findViewById(R.id.iv_return);
        bandWidthView = (TextView) findViewById(R.id.tv_order_bandwidth);
        typeView = (TextView) findViewById(R.id.tv_order_type);
        lengthView = (TextView) findViewById(R.id.tv_order_length);
        priceView = (TextView) findViewById(R.id.tv_order_price);
        stateView = (TextView) findViewById(R.id.tv_order_state);
        myOrderView = (TextView) findViewById(R.id.tv_my_order);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
        wxLayout = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        alipayCheck = (CheckBox) findViewById(R.id.rbt_pay_zfb_dh);
        wxCheck = (CheckBox) findViewById(R.id.rbt_pay_wx_dh);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_pay_confirm);

        // The extra key is spelled banWidthgBean and must match the sender. A missing bean makes
        // getBanWidth on the next line throw a NullPointerException, so this screen cannot open
        // without it.
        banWidthBean = (BanWidthBean) getIntent().getSerializableExtra("banWidthgBean");
        tlength = getIntent().getStringExtra("tlength");
        phoneNum = getIntent().getStringExtra("phoneNum");
        bandWidthView.setText(banWidthBean.getBanWidth());
        typeView.setText(banWidthBean.getBanTypeName());
        lengthView.setText(tlength);
        priceView.setText("￥" + banWidthBean.getPrice());
        alipayCheck.setChecked(true);
        wxCheck.setChecked(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                alipayCheck.setChecked(true);
                wxCheck.setChecked(false);
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                alipayCheck.setChecked(false);
                wxCheck.setChecked(true);
            }
        });
        myOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayOrderActivity.this, MyOrderActivity.class));
            }
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay needs no local check. WeChat is only tried when its app is installed;
                // otherwise a toast explains and no order is requested.
                if (payType == 1) {
                    placeOrder("getAliPayOrder");
                } else if (!wxApi.isWXAppInstalled()) {
                    MessageUtils.getInstance().showToastWithContext(PayOrderActivity.this,
                            "目前你未安装微信或微信版本暂不支持支付，请先安装或升级微信再支付!");
                } else {
                    placeOrder("getWxPayOrder");
                }
            }
        });
    }

    /**
     * 下单(订单以未支付保存到我的订单), 再把服务器给的订单交给支付渠道
     */
    private void placeOrder(final String rid) {
        // Disabled so a second tap cannot place a second order while this one is in flight.
        // onFinish below turns it back on.
        confirmLayout.setEnabled(false);
        ServerRequestParams params = new ServerRequestParams(rid);
        // Token and user name come from shared preferences and are encrypted before sending; a
        // missing token is read as "1".
        params.put("token", CryptoUtils.encryptString(prefs.getString("token", "1")));
        params.put("username", CryptoUtils.encryptString(prefs.getString("username", "")));
        // An empty or missing phone number is sent as "0".
        params.put("phone", TextUtils.isEmpty(phoneNum) ? "0" : phoneNum);
        params.put("package", banWidthBean.getBanWidthWZ());
        params.put("tlength", tlength);
        params.put("fee", banWidthBean.getPrice());
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // The same request name picks the reply shape. For Alipay, data is a string of
                    // order info passed to PayTask; for WeChat, data is an object whose fields
                    // fill the PayReq below.
                    if ("getAliPayOrder".equals(rid)) {
                        startAliPay(Function.getInstance().getString(json, "data"));
                    } else {
                        JSONObject data = json.getJSONObject("data");
                        PayReq request = new PayReq();
                        request.appId = Function.getInstance().getString(data, "appid");
                        request.partnerId = Function.getInstance().getString(data, "mch_id");
                        request.prepayId = Function.getInstance().getString(data, "prepayid");
                        request.packageValue = Function.getInstance().getString(data, "package");
                        request.nonceStr = Function.getInstance().getString(data, "nonce_str");
                        request.timeStamp = Function.getInstance().getString(data, "timestamp");
                        request.sign = Function.getInstance().getString(data, "sign");
                        // The app id comes from the server reply, so it is registered for every
                        // order before the request goes out.
                        wxApi.registerApp(request.appId);
                        // False means the request never reached WeChat. What happens after a
                        // request was sent is not handled in this method.
                        if (!wxApi.sendReq(request)) {
                            showPayFail();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or a WeChat reply without a data object, ends here
                    // with only a toast; no payment is started.
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(PayOrderActivity.this, "服务器异常,请稍后...");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                confirmLayout.setEnabled(true);
            }
        });
    }

    /**
     * 支付宝支付在工作线程进行(PayTask.pay 会阻塞), 结果回到界面线程处理
     */
    private void startAliPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the Alipay flow ends, which is why it runs on this new thread.
                // Its raw result string is parsed back on the UI thread.
                final String result = new PayTask(PayOrderActivity.this).pay(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        // resultStatus 9000 代表支付成功
                        if (TextUtils.equals("9000", payResult.getResultStatus())) {
                            // Kept in AppConfig as text: for example, a price of "30" becomes
                            // "30元".
                            AppConfig.payAmountText = banWidthBean.getPrice() + "元";
                            // Must come before finish so the caller receives code 100 when this
                            // screen closes.
                            setResult(100);
                            startActivity(new Intent(PayOrderActivity.this, PayOrderSuccessActivity.class));
                            finish();
                        } else {
                            showPayFail();
                        }
                    }
                });
            }
        }).start();
    }

    private void showPayFail() {
        // Marks the order as unpaid on screen and shows a one-button dialog whose only action is
        // to dismiss it. The screen stays open, so another payment can be tried.
        stateView.setText("未支付");
        final CommDialog dialog = new CommDialog(this);
        dialog.showSignDialogSimple(AppConfig.payFailTitle, "返回", AppConfig.payFailMessage,
                new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isOk) {
                        dialog.dismissDialog();
                    }
                });
    }
}
