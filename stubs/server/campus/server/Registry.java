// Campus backend stand-in: the request ids and paths the server answers.
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

public class Registry {
    final Map<String, RidHandler> rids = new TreeMap<>();
    final Map<String, PathHandler> paths = new TreeMap<>();

    public void rid(String rid, RidHandler handler) {
        rids.put(rid, handler);
    }

    /** Answers every request whose path starts with prefix (the longest prefix wins). */
    public void path(String prefix, PathHandler handler) {
        paths.put(prefix, handler);
    }

    /** The content of a {status, content} answer (OA and repair services); a failure throws ApiError. */
    public interface Content {
        JsonElement handle(Request request, Store store) throws ApiError;
    }

    /**
     * A path of the OA and repair services, signed by the app's RequestSigner (unless unsigned): the answer is
     * {status "OK", content}, or {status "ERROR", content: the message}.
     */
    public void statusPath(String path, boolean signed, Content content) {
        path(path, (req, store) -> {
            JsonObject o = new JsonObject();
            try {
                if (signed) {
                    req.checkSign();
                }
                JsonElement c = content.handle(req, store);
                o.addProperty("status", "OK");
                o.add("content", c);
            } catch (ApiError e) {
                o.addProperty("status", "ERROR");
                o.addProperty("content", e.getMessage());
            }
            return o;
        });
    }

    public boolean hasRid(String rid) {
        return rids.containsKey(rid);
    }
}
