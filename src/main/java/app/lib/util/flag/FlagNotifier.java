/*
 * Cancels the notification whose id is the flag's hashCode, which is the same id
 * NotificationHelper.showNotification gives its tagged notices.
 */
package app.lib.util.flag;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears the status-bar notice kept under a flag (the main screen's unread notice is posted
 * under "flag_main", with the flag's hash as its id) once the user is back at that screen's door.
 */
public class FlagNotifier {
    private final Context context;

    private FlagNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FlagNotifier with(Context context) {
        return new FlagNotifier(context);
    }

    /**
     * Does nothing when the flag is null or no notification service exists; cancelling an id with
     * nothing posted has no effect.
     */
    public void post(String flag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && flag != null) {
            manager.cancel(flag.hashCode());
        }
    }
}
