package app.wechat.auth;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * WeChat sign-in request: asks the WeChat app to authorise this app for the given scope; state
 * comes back unchanged with the answer.
 */
public class AuthRequest extends BaseReq {
    public String scope;
    public String state;
}
