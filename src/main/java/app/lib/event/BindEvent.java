/*
 * A mutable holder for the bind result text; message is null until setMessage assigns it.
 */
package app.lib.event;

/** Posted (sticky) with the server's message after an account was bound to a one-tap/WeChat sign-in. */
public class BindEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
