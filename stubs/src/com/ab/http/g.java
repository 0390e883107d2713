// Stand-in for andbase's AbStringHttpResponseListener under its obfuscated name com.ab.http.g (private andbase fork; not served).
package com.ab.http;

/** A text response listener: a(int, String) receives the body. */
public abstract class g extends d {

    public void a(int statusCode, String content) {
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        a(statusCode, content);
    }
}
