// Campus backend stand-in: one small HTTP server for the campus servers the app talks to (main API index.php
// with rid, login/token server, upload/file server, and the paths the OA, repair and mail services add).
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1. The app reaches it through the campus.server setting (system property), which
 * sends every host of the app here; the host the app meant travels in X-Campus-Host.
 * Requests are handled one at a time, so handlers need no locking.
 */
public class CampusServer {
    public static final String SETTING = "campus.server";

    private final HttpServer http;
    private final Registry registry = new Registry();
    private final Store store;

    private CampusServer(int port, File dataDir) throws IOException {
        store = Store.load(dataDir);
        loadModules();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        // the tests' way back to the seed (CampusServerRule: each test class starts from it)
        http.createContext("/stand-in/reseed", ex -> {
            store.reload(dataDir);
            send(ex, 200, new byte[0], "text/plain");
        });
    }

    /** Starts a server on the port (0 = any free one) with the seed data of dataDir. */
    public static CampusServer start(int port, File dataDir) throws IOException {
        CampusServer s = new CampusServer(port, dataDir);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public Registry registry() {
        return registry;
    }

    public void stop() {
        http.stop(0);
    }

    /** Start command: java campus.server.CampusServer [port] [dataDir]; prints the base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        CampusServer s = start(port, data);
        System.out.println(SETTING + "=" + s.baseUrl());
        Thread.currentThread().join();
    }

    private void loadModules() throws IOException {
        try {
            // the rid modules' folder on the class path (a code source is not there under Robolectric's loader)
            File dir = new File(RidModule.class.getResource("rids").toURI());
            File[] classes = dir.listFiles((d, name) -> name.endsWith(".class") && !name.contains("$"));
            if (classes == null) {
                return;
            }
            for (File c : classes) {
                Class<?> cls = Class.forName("campus.server.rids." + c.getName().replace(".class", ""));
                if (RidModule.class.isAssignableFrom(cls)) {
                    ((RidModule) cls.getDeclaredConstructor().newInstance()).register(registry);
                }
            }
        } catch (URISyntaxException | ReflectiveOperationException e) {
            throw new IOException("cannot load the rid modules", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("X-Campus-Host");
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), host, baseUrl());
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            Object answer = dispatch(req);
            if (answer == null) {
                send(ex, 404, Answers.error("404", "没有这个地址: " + req.path).toString().getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=utf-8");
            } else if (answer instanceof byte[]) {
                send(ex, 200, (byte[]) answer, "application/octet-stream");
            } else {
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    private Object dispatch(Request req) {
        String rid = req.params.get("rid");
        String last = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (rid != null && rid.trim().isEmpty()) {
            rid = null; // ServerRequestParams("") of an upload to a file server: the path decides
        }
        if (rid == null && registry.hasRid(last)) {
            rid = last;
        }
        try {
            if (rid != null) {
                RidHandler h = registry.rids.get(rid.trim());
                if (h == null) {
                    return Answers.error("0x000404", "未知的请求: " + rid);
                }
                return h.handle(req, store);
            }
            String best = null;
            for (String prefix : registry.paths.keySet()) {
                if (req.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            return best == null ? null : registry.paths.get(best).handle(req, store);
        } catch (ApiError e) {
            return Answers.error(e.code, e.getMessage());
        }
    }

    /** The request ids this server answers (getEncryptWhiteList lists them all: its answers are plain JSON). */
    public static JsonElement ridNames(Registry registry) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (String rid : registry.rids.keySet()) {
            a.add(rid);
        }
        return a;
    }

    static void parseForm(String form, Request req) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.params.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

}
