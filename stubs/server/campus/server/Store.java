// Campus backend stand-in: the data the server answers from, seeded from every stubs/server/data/*.json file
// (top-level names are collections; each area keeps its own file) and the files in stubs/server/data/files.
// Changes live in memory until the seed is read again.
package campus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Store {
    private JsonObject root = new JsonObject();
    /** Files by name: the seed's (the data folder's files/) and the uploaded ones. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** Keeps an uploaded file under a new unique name (its own name after an underscore); returns that name. */
    public String keep(Request.Upload upload) {
        String name = java.util.UUID.randomUUID().toString().replace("-", "") + "_" + upload.fileName;
        files.put(name, upload.bytes);
        return name;
    }

    public static Store load(File dir) throws IOException {
        Store store = new Store();
        store.reload(dir);
        return store;
    }

    /** Back to the seed of dir: every change and upload since is forgotten. */
    public void reload(File dir) throws IOException {
        root = new JsonObject();
        files.clear();
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("no seed data in " + dir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                root.add(e.getKey(), e.getValue());
            }
        }
        File[] seedFiles = new File(dir, "files").listFiles(File::isFile);
        for (File f : seedFiles == null ? new File[0] : seedFiles) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /** A collection (created empty when absent). */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null) {
            JsonArray a = new JsonArray();
            root.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** A single record (created empty when absent). */
    public JsonObject object(String name) {
        JsonElement e = root.get(name);
        if (e == null) {
            JsonObject o = new JsonObject();
            root.add(name, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** The first record of the collection whose field has the value, or null. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The record find gives; when there is none the request is refused with the message. */
    public JsonObject need(String collection, String field, String value, String missing) throws ApiError {
        JsonObject o = find(collection, field, value);
        if (o == null) {
            throw ApiError.bad(missing);
        }
        return o;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
