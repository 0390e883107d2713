/*
 * Holds one sign-in result text, fixed by the constructor because the class offers no setter.
 */
package app.lib.event;

/** Posted on the event bus with the outcome of a WeChat sign-in, shown by the login screen. */
public class WeChatLoginEvent {
    private String message;

    public WeChatLoginEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
