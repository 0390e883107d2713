// Campus backend stand-in: the request ids and paths the server answers.
package campus.server;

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

    public boolean hasRid(String rid) {
        return rids.containsKey(rid);
    }
}
