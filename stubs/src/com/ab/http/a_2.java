// Stand-in for andbase's AbBinaryHttpResponseListener under its obfuscated name com.ab.http.a_2 (private andbase fork; not served).
package com.ab.http;

/** A binary response listener: a(int, byte[]) receives the body (downloads). */
public abstract class a_2 extends d {

    public void a(int statusCode, byte[] content) {
    }

    @Override
    void deliverSuccess(int statusCode, byte[] body) {
        a(statusCode, body);
    }
}
