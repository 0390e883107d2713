// Stand-in for WeChat OpenSDK (com.tencent.mm.opensdk.openapi.IWXAPI): the WeChat app is not installed here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
