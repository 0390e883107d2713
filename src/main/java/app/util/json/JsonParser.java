/*
 * Thin static wrappers over one shared Gson instance; every parse name ends in fromJson, and
 * toJson serializes any object.
 */
package app.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON text to beans and back (Gson). The names below are the ones the screens call; each pair
 * does the same.
 */
public class JsonParser {
    /**
     * One instance serves the whole app, built with Gson's default settings.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        // A null input yields null, and malformed JSON throws Gson's JsonSyntaxException.
        return GSON.fromJson(json, type);
    }

    /**
     * Used for generic targets such as new TypeToken<List<GroupBean>>(){}, whose element type a
     * Class cannot carry.
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T a(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
