// Stand-in for JVerification (cn.jiguang.verifysdk.api.VerifyListener): result of loginAuth.
package cn.jiguang.verifysdk.api;

public abstract class VerifyListener {
    public abstract void onResult(int code, String content, String operator);
}
