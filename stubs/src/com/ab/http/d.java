// Stand-in for andbase's AbHttpResponseListener under its obfuscated name com.ab.http.d (private andbase fork; not served).
package com.ab.http;

/**
 * The response listener under the names the app overrides: c() = start, a() = finish,
 * a(int, String, Throwable) = failure. The named callbacks lead to them.
 */
public abstract class d extends ResponseListener {

    /** Request finished (after success or failure). */
    public void a() {
    }

    /** Request about to start. */
    public void c() {
    }

    /** Request failed: HTTP status (0 when no answer came), message, cause. */
    public void a(int statusCode, String content, Throwable error) {
    }

    @Override
    public void onStart() {
        c();
    }

    @Override
    public void onFinish() {
        a();
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        a(statusCode, content, error);
    }
}
