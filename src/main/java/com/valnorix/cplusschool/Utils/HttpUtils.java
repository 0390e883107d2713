/*
 * Every public method leads into one of two private paths. The GET variants go through get, which
 * appends the encoded parameters to the query, and the POST variants go through post and send,
 * which write them as a form body. send opens a connection on the address AppConfig.hostUrl
 * returns for the path, reads whichever body the server sent back and passes the text to toJson.
 * No state is kept between calls: each call opens and disconnects its own connection. The calls
 * block, so they cannot run on Android's main thread.
 */
package com.valnorix.cplusschool.Utils;

import com.valnorix.cplusschool.common.AppConfig;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP calls of the campus network login (web auth portal, keep-alive, logout) that run on
 * a background task. The answer is the JSON object the server sent, or, when the body is not a
 * JSON object (an HTML page), an object whose "result" is the body text; null when the request
 * failed.
 */
public class HttpUtils {
    /**
     * Ten seconds in milliseconds, applied separately to connecting and to each read; hitting
     * either limit ends the call with null.
     */
    private static final int TIMEOUT = 10000;

    public static JSONObject fetch(String url) {
        return get(url, null);
    }

    /** GET with the parameters added to the query. */
    public static JSONObject fetch(String url, Map<String, String> params) {
        return get(url, params);
    }

    public static JSONObject requestJson(String url) {
        return get(url, null);
    }

    public static JSONObject fetchJson(String url) {
        return get(url, null);
    }

    public static JSONObject getJson(String url, Map<String, String> params) {
        return get(url, params);
    }

    public static JSONObject getForJson(String url, Map<String, String> params) {
        return get(url, params);
    }

    /** POST of the parameters as a form. */
    public static JSONObject post(String url, Map<String, String> params) {
        return send(url, "POST", params);
    }

    public static JSONObject postJson(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static JSONObject postForJson(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static JSONObject requestJson(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static JSONObject request(String url, Map<String, String> params) {
        return post(url, params);
    }

    private static JSONObject get(String url, Map<String, String> params) {
        String query = encode(params);
        if (query.length() > 0) {
            // Joins with '&' when the address already has a query and starts one otherwise:
            // "a?x=1" with {y: "b c"} becomes "a?x=1&y=b+c".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return send(url, "GET", null);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8, with spaces turned into '+'. A
                    // null value is sent as an empty one, as in "k=". Entries follow the map's
                    // iteration order.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this cannot happen in practice;
                // turning it unchecked spares callers a handler.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static JSONObject send(String url, String method, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.hostUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            // Only POST writes a body, and it must be written before getResponseCode, which is
            // what sends the request.
            if ("POST".equals(method)) {
                byte[] body = encode(params).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Status 400 and above read the error stream, so a 404 or 500 page still reaches the
            // caller as a "result" object rather than null. A null error stream becomes "" in
            // read.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            return toJson(text);
        } catch (Exception e) {
            // Any failure, such as a bad address, a timeout or an I/O error, is printed and
            // answered with null, which is the only null answer.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike and releases the connection once the body has
            // been read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static JSONObject toJson(String text) throws JSONException {
        String trimmed = text.trim();
        // Only text starting with '{' is parsed; a JSON array or plain text goes straight to the
        // wrapper.
        if (trimmed.startsWith("{")) {
            try {
                return new JSONObject(trimmed);
            } catch (JSONException e) {
                // not a JSON object after all: the text itself is the answer
            }
        }
        JSONObject object = new JSONObject();
        // The untrimmed body is kept: an HTML page becomes {"result":"<html>..."}, and an empty
        // body gives {"result":""}.
        object.put("result", text);
        return object;
    }

    static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are collected whole and decoded as UTF-8, whatever charset the response
        // declares.
        return out.toString("UTF-8");
    }
}
