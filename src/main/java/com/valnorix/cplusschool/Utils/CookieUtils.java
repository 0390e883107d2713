/*
 * Copies a cookie string into the X5 WebView cookie store, either for a single URL or for the
 * source URL of each image span on an allowed host. Both methods split a semicolon-separated
 * string into separate cookies, set each one against the URL, then persist the store. They flush
 * on API 21 and up, and otherwise sync through CookieSyncManager. That sync needs the instance
 * that createInstance sets up at the start of each method.
 */
package com.valnorix.cplusschool.Utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

public class CookieUtils {
    public static void setCookies(WebView webView, String url, String cookies) {
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // cookies must not be null, or contains throws. "a=1; b=2" becomes "a=1" and " b=2", each
        // set separately. String.split drops trailing empty strings, so a final ';' adds no empty
        // cookie.
        if (cookies.contains(";")) {
            String[] cookieList = cookies.split(";");
            for (int i = 0; i < cookieList.length; i++) {
                cookieManager.setCookie(url, cookieList[i]);
            }
        } else {
            cookieManager.setCookie(url, cookies);
        }
        // Persists the store so the cookies outlast this process and are seen by later page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void setImageSpanCookies(WebView webView, ImageSpan[] imageSpans, String cookies) {
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView, for this webView only.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        // An empty array sets no cookies, but the store is still flushed or synced below.
        for (ImageSpan span : imageSpans) {
            String url = span.getSource();
            // Spans with no source URL are skipped, and so are images of other hosts than the
            // app's servers, which must not get the session cookies.
            if (!TextUtils.isEmpty(url) && GlideManager.isOwnHost(Uri.parse(url).getHost())) {
                if (cookies.contains(";")) {
                    String[] cookieList = cookies.split(";");
                    for (int i = 0; i < cookieList.length; i++) {
                        cookieManager.setCookie(url, cookieList[i]);
                    }
                } else {
                    cookieManager.setCookie(url, cookies);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
