// Campus backend stand-in: a handler of a plain path (OA, repair, mail, uploads...).
package campus.server;

public interface PathHandler {
    /** The response: a JsonElement/String (sent as JSON text) or a byte[] (sent as a file); null = 404. */
    Object handle(Request request, Store store) throws ApiError;
}
