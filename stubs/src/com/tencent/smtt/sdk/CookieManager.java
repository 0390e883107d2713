// Stand-in for the Tencent X5 CookieManager (com.tencent.smtt.sdk.CookieManager): forwards to the platform CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system().setAcceptThirdPartyCookies(webView.systemWebView, accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeSessionCookie() {
        system().removeSessionCookie();
    }

    public void removeSessionCookies(final ValueCallback<Boolean> callback) {
        system().removeSessionCookies(callback == null ? null : new android.webkit.ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                callback.onReceiveValue(value);
            }
        });
    }

    public void flush() {
        system().flush();
    }
}
