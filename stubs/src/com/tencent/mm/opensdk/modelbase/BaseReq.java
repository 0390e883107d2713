// Stand-in for WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseReq): base of requests sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
