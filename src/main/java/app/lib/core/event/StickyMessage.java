/*
 * Carries one line of text on the event bus; message stays null until setMessage is called.
 */
package app.lib.core.event;

/** A sticky event bus message the main screen shows once in a dialog. */
public class StickyMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
