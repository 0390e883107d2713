package com.valnorix.cplusschool.mobileoa.net;

import com.ab.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the request parameters of the OA and repair services: the fields named in the list, in that order,
 * with a timestamp, are joined as name=value&amp;... and their MD5 travels as "sign" (the names as "signfields").
 */
public class RequestSigner {

    public static void sign(RequestParams params, String fields) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp);
        params.put("signfields", fields);
        params.put("sign", md5(signText(params, fields, timestamp)));
    }

    public static void signParams(RequestParams params, String fields) {
        sign(params, fields);
    }

    public static void addSignature(RequestParams params, String fields) {
        sign(params, fields);
    }

    static String signText(RequestParams params, String fields, String timestamp) {
        StringBuilder sb = new StringBuilder();
        for (String name : fields.split(",")) {
            String field = name.trim();
            if (field.length() == 0) {
                continue;
            }
            String value = params.getParamMap().get(field);
            sb.append(field).append('=').append(value == null ? "" : value).append('&');
        }
        return sb.append("timestamp=").append(timestamp).toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
