// Stand-in for the private andbase fork's response listener base (com.ab.http.ResponseListener; not served).
package com.ab.http;

import java.nio.charset.Charset;

/**
 * Callbacks of one request, all on the main thread: onStart before the request goes out, then onSuccess
 * (HTTP 2xx) or onFailure, then onFinish.
 */
public abstract class ResponseListener {

    public void onStart() {
    }

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(int statusCode, String content, Throwable error) {
    }

    public void onFinish() {
    }

    /** Delivers a successful body; text listeners get it decoded as UTF-8, binary ones as bytes. */
    void deliverSuccess(int statusCode, byte[] body) {
        onSuccess(statusCode, new String(body, Charset.forName("UTF-8")));
    }
}
