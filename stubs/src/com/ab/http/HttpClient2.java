// Stand-in for the private andbase fork's HTTP client under its plain name (com.ab.http.HttpClient2; not served).
package com.ab.http;

import android.content.Context;

/** The same client as {@link e}, under the names post / get / request. */
public class HttpClient2 extends e {
    private static HttpClient2 instance;

    protected HttpClient2(Context context) {
        super(context);
    }

    public static synchronized HttpClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient2(context);
        }
        return instance;
    }

    public void post(String url, RequestParams params, ResponseListener listener) {
        request("POST", url, params, listener);
    }

    public void post(String url, boolean asGet, RequestParams params, ResponseListener listener) {
        request(asGet ? "GET" : "POST", url, params, listener);
    }

    public void request(String url, RequestParams params, ResponseListener listener) {
        request("POST", url, params, listener);
    }

    public void get(String url, ResponseListener listener) {
        request("GET", url, null, listener);
    }
}
