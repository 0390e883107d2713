// Stand-in for andbase's request parameter holder (private andbase fork, com.ab.http.RequestParams; not served).
package com.ab.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields and files of one request. Text fields keep their insertion order; a name set twice keeps its
 * last value. Any file makes the request a multipart upload.
 */
public class RequestParams {
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    protected final Map<String, FilePart> fileParams = new LinkedHashMap<>();

    /** A file field: either a file on disk or bytes with a file name. */
    public static final class FilePart {
        public final File file;
        public final String fileName;
        public final byte[] bytes;

        FilePart(File file, String fileName, byte[] bytes) {
            this.file = file;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        putFile(key, file);
    }

    public void putFile(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, new FilePart(file, file.getName(), null));
        }
    }

    public void putFile(String key, String fileName, byte[] bytes) {
        if (key != null && bytes != null) {
            fileParams.put(key, new FilePart(null, fileName, bytes));
        }
    }

    public Map<String, String> getParamMap() {
        return urlParams;
    }

    public Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    /** The text fields as an url-encoded query string (k1=v1&k2=v2). */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
