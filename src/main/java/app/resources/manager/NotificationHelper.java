/*
 * A singleton around the system NotificationManager that posts notifications which open a screen
 * when tapped, all on one channel. Both kinds go through post, which builds the PendingIntent and
 * notification under an id taken from a string's hashCode. A later post with the same string
 * therefore replaces the earlier notice.
 */
package app.resources.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import edu.cn.sdcetCSchool.R;

/** Status-bar notifications of the app: a message that opens a screen, or the unread count that opens the main screen. */
public class NotificationHelper {
    private static final String CHANNEL = "campus_messages";
    private static NotificationHelper instance;
    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; NotificationCompat ignores the builder's channel id
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /** Shows the message; tapping it opens the screen with the extra "from". One notification per sender. */
    public <T extends Activity> void notify(String title, String content, Class<T> target, String from) {
        Intent intent = new Intent(context, target);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null sender uses id 0, so all such notices share one slot; otherwise each sender's
        // latest message replaces its earlier one.
        post(from == null ? 0 : from.hashCode(), title, content, intent, 0);
    }

    /**
     * Behaves exactly like notify.
     */
    public <T extends Activity> void showNotification(String title, String content, Class<T> target, String from) {
        notify(title, content, target, from);
    }

    /** Shows the unread count (for launchers without badges); tapping opens the screen. */
    public <T extends Activity> void showNotification(String tag, Class<T> target, String content, int count) {
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tag's hashCode is the id that FlagNotifier.post cancels for that tag; the title is
        // always the app name.
        post(tag.hashCode(), context.getString(R.string.app_name), content, intent, count);
    }

    /**
     * Behaves exactly like the tagged showNotification.
     */
    public <T extends Activity> void show(String tag, Class<T> target, String content, int count) {
        showNotification(tag, target, content, count);
    }

    private void post(int id, String title, String content, Intent intent, int count) {
        // Using the id as the request code keeps one PendingIntent per id, and FLAG_UPDATE_CURRENT
        // puts the newest intent's extras into it.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notice once it is tapped; the small icon is the app's own icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending);
        // A count of zero or below leaves the number unset.
        if (count > 0) {
            builder.setNumber(count);
        }
        manager.notify(id, builder.build());
    }
}
