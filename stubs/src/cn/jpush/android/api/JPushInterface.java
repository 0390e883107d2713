// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server; a registration id made on this device, and the broadcast constants the receivers declare.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "stub_jpush";
    private static final String KEY_RID = "registration_id";
    private static boolean debugMode;
    private static boolean initialized;

    /** Makes (once) and keeps this device's registration id, then tells the app's receivers about it. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // In this stub only the first init on a device broadcasts the registration id, later inits
        // send nothing, and no server is contacted.
        boolean fresh = readRid(app) == null;
        String rid = getRegistrationID(app);
        initialized = true;
        if (fresh) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_REGISTRATION_ID, rid);
            deliver(app, ACTION_REGISTRATION_ID, extras);
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The id this device got on first use; stays the same until the app's data is cleared. */
    public static String getRegistrationID(Context context) {
        String rid = readRid(context);
        if (rid == null) {
            // In this stub the id is made on the device from a random UUID, cut to 19 characters
            // and kept in SharedPreferences, unlike JPush, which gets it from its server.
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString(KEY_RID, rid).apply();
        }
        return rid;
    }

    /**
     * Delivers a push the way the SDK does: an explicit-package broadcast of the action, with the
     * category set to the app's package, as the manifest receivers declare.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        // JPushInterface has no public deliver call, and this stub uses it to send pushes to the
        // app's receivers without any server.
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    /** A notification arrives: title text, the app's JSON payload (EXTRA_EXTRA) and an id. */
    public static void deliverNotification(Context context, int notificationId, String alert, String extraJson) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extraJson);
        deliver(context, ACTION_NOTIFICATION_RECEIVED, extras);
    }

    /** The user taps a notification. */
    public static void openNotification(Context context, int notificationId, String alert, String extraJson) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extraJson);
        deliver(context, ACTION_NOTIFICATION_OPENED, extras);
    }

    /** Alias/tag operations; each answers through the app's JPushMessageReceiver with the same sequence. */
    public static void setAlias(Context context, int sequence, String alias) {
        cn.jpush.android.service.JPushOperations.setAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        cn.jpush.android.service.JPushOperations.deleteAlias(context, sequence);
    }

    public static void setTags(Context context, int sequence, java.util.Set<String> tags) {
        cn.jpush.android.service.JPushOperations.setTags(context, sequence, tags);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        cn.jpush.android.service.JPushOperations.checkTagBindState(context, sequence, tag);
    }

    private static String readRid(Context context) {
        return prefs(context).getString(KEY_RID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
