// Stand-in for the private andbase fork's binary response callback (com.ab.http.HttpCallback; not served).
package com.ab.http;

/** A listener that receives the response body as bytes (file downloads). */
public abstract class HttpCallback extends ResponseListener {

    public void onSuccess(int statusCode, byte[] content) {
    }

    @Override
    void deliverSuccess(int statusCode, byte[] body) {
        onSuccess(statusCode, body);
    }
}
