// Stand-in for andbase's AbJsonUtil under its obfuscated name a.a.e.i (andbase is not served).
package a.a.e;

import com.google.gson.Gson;

/** a(json, type) reads a JSON text into a bean of that type (null when the text is not JSON of it). */
public class i {
    private static final Gson GSON = new Gson();

    public static <T> T a(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
