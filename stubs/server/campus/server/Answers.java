// Campus backend stand-in: the answer envelope {code, msg, data} of the main API.
package campus.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Answers {
    private Answers() {
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "成功");
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public static JsonObject ok(String data) {
        JsonObject o = ok();
        o.addProperty("data", data);
        return o;
    }

    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
