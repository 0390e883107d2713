// Stand-in for the WeChat pay request (wechat.open.sdk.model.pay.WxPayRequest, the OpenSDK's PayReq): the signed order fields sent to the WeChat app.
package wechat.open.sdk.model.pay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WxPayRequest extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
