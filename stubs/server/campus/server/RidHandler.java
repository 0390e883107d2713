// Campus backend stand-in: the handler of one request id of the main API (index.php, rid=...).
package campus.server;

import com.google.gson.JsonObject;

public interface RidHandler {
    /** The whole answer: {code:"0", msg, data...} (build it with Answers.ok()); a failure throws ApiError. */
    JsonObject handle(Request request, Store store) throws ApiError;
}
