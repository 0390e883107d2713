/*
 * Shows one small-payment item passed in the launching intent, lets the user pick Alipay or
 * WeChat, and starts that payment. init reads the PayBean and the requested payType extra, fills
 * the text views and decides which method rows are visible. setListener wires the confirm button
 * to startAliPay or startWxPay based on the payType field, which a tap on either method row
 * overwrites. Each start method disables the confirm button, asks the server for an order and
 * passes the reply to the payment SDK: WeChat through sendWxPayRequest, Alipay through PayTask on
 * a worker thread with the result handled back on the UI thread.
 */
package com.valnorix.cplusschool.smallPay;

import com.tencent.mm.opensdk.modelpay.PayReq;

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
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PayOrderSuccessActivity;
import com.valnorix.cplusschool.bean.WxBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.smallPay.bean.PayBean;

import payment.alipay.helper.result.PayResult;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小额缴费详情界面
 */

public class SmallPayAcitivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;


    private TextView payTitleView, payTimeView, payContentView, payMoneyView, orderPriceView;
    private LinearLayout payListLayout, confirmLayout;
    private RelativeLayout alipayLayout, wxLayout;
    private ImageView payIcon;
    private CheckBox alipayCheck, wxCheck;

    /**
     * Supplies the ROLE_ID value sent as userid in both order requests, with "" passed as the
     * default.
     */
    private SharePreferenceUtils prefs;

    /**
     * Stays null when the intent carried no PayBean extra; init then disables the confirm button,
     * which keeps the two start methods, both of which read payBean without a check, from running.
     */
    private PayBean payBean;
    /**
     * Confirm starts Alipay only when this equals 1; any other value, including 0 set by the
     * WeChat row and 2 from the intent, starts WeChat.
     */
    private int payType = 0;//0wx 1alipay

    /**
     * Created in onCreate with a null app id; sendWxPayRequest registers the app on it before each
     * request.
     */
    private IWXAPI wxApi;
    private PayReq wxRequest;

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("支付");

        payTitleView = (TextView)findViewById(R.id.tv_small_pay_title);
        payTimeView = (TextView)findViewById(R.id.tv_small_pay_time);
        payContentView = (TextView)findViewById(R.id.tv_small_pay_content);
        payMoneyView = (TextView)findViewById(R.id.tv_small_pay_money);
        orderPriceView = (TextView)findViewById(R.id.tv_order_price);
        confirmLayout = (LinearLayout)findViewById(R.id.ll_pay_confirm);
        alipayLayout = (RelativeLayout)findViewById(R.id.rl_pay_zfb);
        wxLayout = (RelativeLayout)findViewById(R.id.rl_pay_wx);
        alipayCheck = (CheckBox)findViewById(R.id.rbt_pay_zfb_dh);
        wxCheck = (CheckBox)findViewById(R.id.rbt_pay_wx_dh);
        payListLayout = (LinearLayout)findViewById(R.id.ll_small_pay);
        payIcon = (ImageView)findViewById(R.id.iv_small_pay_icon);
        RelativeLayout confirmPaidLayout = (RelativeLayout)findViewById(R.id.rl_small_paid);

        // instanceof is also false for null, so a missing or wrongly typed extra leaves payBean
        // null.
        Serializable serializable = getIntent().getSerializableExtra("payBean");
        if(serializable != null && serializable instanceof PayBean){
            payBean = (PayBean)serializable;
        }
        // Extra 1 shows only the Alipay row, 2 only the WeChat row, and anything else (a missing
        // extra reads as 0) shows both with Alipay checked and forces payType to 1, so confirm
        // matches the checked box; for example, a list that passes pay 0 opens with both rows and
        // Alipay selected.
        payType = getIntent().getIntExtra("payType",0);
        if(payType == 1){
            alipayLayout.setVisibility(View.VISIBLE);
            wxLayout.setVisibility(View.GONE);
            alipayCheck.setChecked(true);
            wxCheck.setChecked(false);
        }else if(payType == 2){
            alipayLayout.setVisibility(View.GONE);
            wxLayout.setVisibility(View.VISIBLE);
            alipayCheck.setChecked(false);
            wxCheck.setChecked(true);
        }else{
            alipayLayout.setVisibility(View.VISIBLE);
            wxLayout.setVisibility(View.VISIBLE);
            alipayCheck.setChecked(true);
            wxCheck.setChecked(false);
            this.payType = 1;
        }

        if(payBean != null){
            payTitleView.setText(payBean.getPi_name());
            // Start and end are reformatted to minute precision and joined with "~" into one range
            // string.
            String timeStart = DateUtils.formatDateTimeString(payBean.getPi_starttime(),"yyyy-MM-dd HH:mm");
            String timeEnd = DateUtils.formatDateTimeString(payBean.getPi_endtime(),"yyyy-MM-dd HH:mm");
            payTimeView.setText(timeStart+"~"+timeEnd);
            payContentView.setText(payBean.getPi_content());
            payMoneyView.setText(payBean.getPi_totaltoll()+"元");
            orderPriceView.setText("￥"+payBean.getPi_totaltoll());
            // The amount text goes into a static AppConfig field, so it is shared state that
            // outlives this activity and is overwritten each time a detail is opened.
            AppConfig.payAmountText = payBean.getPi_totaltoll() + "元";
            // State 0 means still payable: the method chooser is shown and the title hidden. Any
            // other state hides the chooser and shows the title; 2 and 4 get their own icons, and
            // every other value, such as 5, gets the stop icon.
            int pay_status = payBean.getPoi_state();
            if(pay_status == 0){
                payListLayout.setVisibility(View.VISIBLE);
                payTitleView.setVisibility(View.GONE);
            }else{
                payListLayout.setVisibility(View.GONE);
                payTitleView.setVisibility(View.VISIBLE);
                if(pay_status == 2){
                    payIcon.setImageResource(R.mipmap.small_paid_icon);
                }else if(pay_status ==4){
                    payIcon.setImageResource(R.mipmap.small_pay_overdue);
                }else{
                    payIcon.setImageResource(R.mipmap.small_pay_stop);
                }
            }
            // The button is enabled for any non-null bean, whatever its state; only a missing bean
            // disables it.
            confirmLayout.setEnabled(true);
        }else{
            confirmLayout.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.small_pay);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        // init runs before setListener because the listeners are attached to views that init looks
        // up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // payType is read at click time, so the most recently tapped method row decides which
        // payment starts.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payType == 1){
                    startAliPay();
                }else{
                    startWxPay();
                }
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

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void startWxPay(){
        // The install check happens before the button is disabled, so this early return never
        // leaves the button disabled.
        if(!wxApi.isWXAppInstalled()){
            MessageUtils.getInstance().showToastWithContext(SmallPayAcitivity.this,
                    "目前你未安装微信或微信版本暂不支持支付，请先安装或升级微信再支付!");
            return;
        }

        // Disabled so repeated taps cannot request a second order while this one is pending;
        // onFinish enables it again.
        confirmLayout.setEnabled(false);
        String url = AppConfig.secondaryApiUrl;
        // The operation name picks the server action; fee is the total toll as a string, and
        // clientIp is sent only on the WeChat path.
        ServerRequestParams params = new ServerRequestParams("getSmallPayWxPayOrder");
        params.put("projectid",payBean.getPi_code());
        params.put("userid",prefs.getString("ROLE_ID",""));
        params.put("subject",payBean.getPi_name());
        params.put("fee",payBean.getPi_totaltoll()+"");
        params.put("clientIp",ActivityUtils.getClientIp(this));
        com.ab.http.e.a(SmallPayAcitivity.this).a(url,params,
                new BaseJsonHandler(SmallPayAcitivity.this,true,params){
                    @Override
                    public void handleData(String t) {
                        try {
                            // The "data" value may come wrapped in an array; removing every '['
                            // and ']' turns [{"appid":...}] into {"appid":...}, so it parses as a
                            // single object.
                            String data = new JSONObject(t).getString("data").trim().toString();
                            data = data.replace("[", "");
                            data = data.replace("]", "");
                            JSONObject json = new JSONObject(data);
                            WxBean wxBean = new WxBean();
                            wxBean.setAppid(Function.getInstance().getString(json,"appid"));
                            wxBean.setMch_id(Function.getInstance().getString(json,"mch_id"));
                            wxBean.setPrepayid(Function.getInstance().getString(json,"prepayid"));
                            wxBean.setNonce_str(Function.getInstance().getString(json,"nonce_str"));
                            wxBean.setPackageStr(Function.getInstance().getString(json,"package"));
                            wxBean.setTimeStamp(Function.getInstance().getString(json,"timestamp"));
                            wxBean.setSign(Function.getInstance().getString(json,"sign"));
                            sendWxPayRequest(wxBean);
                        } catch (JSONException e) {
                            // A reply without "data", or one that is not valid JSON, throws here,
                            // so the user sees a toast and no WeChat request is sent.
                            e.printStackTrace();
                            MessageUtils.getInstance().showToastWithContext(SmallPayAcitivity.this,"服务器异常,请稍后...");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        confirmLayout.setEnabled(true);
                    }
                });
    }

    private void startAliPay(){
        // Unlike the WeChat path there is no app check; the button is disabled for the same
        // reason, to block a second order while one is pending.
        confirmLayout.setEnabled(false);
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSmallPayAliPayOrder");
        params.put("projectid",payBean.getPi_code());
        params.put("userid",prefs.getString("ROLE_ID",""));
        params.put("subject",payBean.getPi_name());
        params.put("fee",payBean.getPi_totaltoll()+"");
        com.ab.http.e.a(SmallPayAcitivity.this).a(url,params,
                new BaseJsonHandler(SmallPayAcitivity.this,true,params){
                    @Override
                    public void handleData(String t) {
                        try {
                            JSONObject json = new JSONObject(t);
                            // The order string from the server is handed to PayTask.pay unchanged.
                            final String data = Function.getInstance().getString(json,"data");
                            // A new single-thread pool is made for each reply. PayTask.pay blocks
                            // until the payment flow returns, so it runs on the pool thread, and
                            // runOnUiThread brings the result back for the view and activity work.
                            ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0,
                                    TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue<Runnable>(1024));
                            pool.execute(new Runnable(){
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(SmallPayAcitivity.this);
                                    final String result = alipay.pay(data, true);
                                    LogUtils.logError("pay_result",result);
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            // When resultStatus is empty, the memo is compared
                                            // with "9000" instead.
                                            PayResult payResult = new PayResult(result);
                                            String resultStatus = payResult.getResultStatus();
                                            // 判断resultStatus 为9000则代表支付成功
                                            if (TextUtils.equals("9000",
                                                    TextUtils.isEmpty(resultStatus) ? payResult.getMemo() : resultStatus)) {
                                                // On success the result screen opens and this
                                                // activity finishes, so Back does not return to the
                                                // paid item.
                                                Intent intent = new Intent(SmallPayAcitivity.this, PayOrderSuccessActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // 支付失败
                                                final CommDialog dialog = new CommDialog(SmallPayAcitivity.this);
                                                // The failure dialog only dismisses itself; the user
                                                // stays on this screen.
                                                dialog.showSignDialogSimple(AppConfig.payFailTitle, "返回",
                                                        AppConfig.payFailMessage, new CommDialog.ConfirmListener() {
                                                            @Override
                                                            public void onResult(boolean isOk) {
                                                                dialog.dismissDialog();
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure here is only printed; unlike the WeChat path, no
                            // toast is shown and no payment starts.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Enables the button again after the request, whatever handleData did.
                        confirmLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Copies the server fields into a PayReq, with mch_id becoming partnerId. registerApp must
     * come before sendReq because wxApi was created with a null app id. The payment outcome is not
     * handled in this class.
     */
    private void sendWxPayRequest(WxBean wxBean){
        wxRequest = new PayReq();
        wxRequest.appId = wxBean.getAppid();
        wxRequest.partnerId = wxBean.getMch_id();
        wxRequest.prepayId = wxBean.getPrepayid();
        wxRequest.packageValue = wxBean.getPackageStr();
        wxRequest.nonceStr = wxBean.getNonce_str();
        wxRequest.timeStamp = wxBean.getTimeStamp();
        wxRequest.sign = wxBean.getSign();
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.sendReq(wxRequest);
    }
}
