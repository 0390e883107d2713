/*
 * Both upload forms share send, which writes one multipart body: every field part, then the file
 * part, then the closing boundary. Each part opens with "--" plus a fresh random boundary. The
 * request goes out when the response code is asked for. For status 400 and above the answer is
 * read from the error stream, so an error page's text comes back rather than "".
 */
package com.valnorix.cplusschool.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart uploads to the upload server: a file (field "file") whose answer text the caller
 * reads as JSON, or a set of form fields.
 */
public class FileUploader {
    private static final String LINE_END = "\r\n";

    /** Uploads the file; the server's answer text, "" when the upload failed. */
    public static String upload(String url, File file) {
        return send(url, null, file);
    }

    /** Sends the fields as a multipart form; the answer is not read by the callers. */
    public static void upload(String url, Map<String, String> fields) {
        send(url, fields, null);
    }

    private static String send(String url, Map<String, String> fields, File file) {
        // A random UUID per request makes it unlikely that the boundary appears inside the file or
        // field text.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes("UTF-8"));
                }
            }
            if (file != null) {
                // The server receives the file under the field name "file", with its local name
                // and a generic binary type.
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // This line break ends the file's bytes so that the next boundary starts on its
                // own line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The "--" after the boundary marks the end of the whole multipart body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            // getResponseCode sends the request and waits for the answer; getInputStream throws
            // for status 400 and above, so those are read from getErrorStream.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return HttpUtils.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
