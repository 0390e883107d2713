// Campus backend stand-in: a failing answer {code, msg} of a request id.
package campus.server;

public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A wrong or missing input. */
    public static ApiError bad(String msg) {
        return new ApiError("0x000001", msg);
    }
}
