// Stand-in for JVerification (cn.jiguang.verifysdk.api.PreLoginListener): result of preLogin.
package cn.jiguang.verifysdk.api;

public abstract class PreLoginListener {
    public abstract void onResult(int code, String message);
}
