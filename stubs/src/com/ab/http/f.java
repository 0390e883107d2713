// Stand-in for andbase's AbRequestParams under its obfuscated name com.ab.http.f (private andbase fork; not served).
package com.ab.http;

import java.io.File;
import java.util.Map;

/** The request parameters under the names the app calls: a(k, v) = put, i() = the field map, f() = the query string. */
public class f extends RequestParams {

    public void a(String key, String value) {
        put(key, value);
    }

    public void a(String key, int value) {
        put(key, value);
    }

    public void a(String key, File file) {
        putFile(key, file);
    }

    public void a(String key, String fileName, byte[] bytes) {
        putFile(key, fileName, bytes);
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, int value) {
        put(key, value);
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    public void addParam(String key, int value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public Map<String, String> i() {
        return getParamMap();
    }

    public String f() {
        return toQueryString();
    }
}
