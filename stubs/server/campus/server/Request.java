// Campus backend stand-in: one incoming request (form fields, uploaded files, the host it was meant for).
package campus.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    /** The host the app addressed (X-Campus-Host), or the Host header. */
    public final String host;
    /** This server's own base URL, e.g. http://127.0.0.1:18080. */
    public final String base;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** The address the request came from (the device, as a campus network gateway sees it). */
    public String remote = "";

    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        public Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public Request(String method, String path, String host, String base) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.base = base;
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** A field that must be there (else the request fails with msg). */
    public String require(String name, String msg) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.bad(msg);
        }
        return v.trim();
    }

    /** A number field, else def. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The app's RequestSigner: sign = MD5 of "f1=v1&f2=v2&...&timestamp=T" over the fields named in signfields. */
    public void checkSign() throws ApiError {
        String fields = params.get("signfields");
        String sign = params.get("sign");
        if (fields == null || sign == null) {
            throw ApiError.bad("缺少签名");
        }
        StringBuilder sb = new StringBuilder();
        for (String f : fields.split(",")) {
            if (!f.trim().isEmpty()) {
                sb.append(f.trim()).append('=').append(param(f.trim())).append('&');
            }
        }
        sb.append("timestamp=").append(param("timestamp"));
        if (!md5(sb.toString()).equals(sign)) {
            throw ApiError.bad("签名错误");
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
