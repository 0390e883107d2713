// Stand-in for JPush alias/tag operations (behind JPushInterface.setAlias/setTags...): keeps this device's alias and tags locally and answers through the app's JPushMessageReceiver broadcast.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

public final class JPushOperations {
    static final String EXTRA_KIND = "stub_kind";
    static final String EXTRA_SEQUENCE = "stub_sequence";
    static final String KIND_ALIAS = "alias";
    static final String KIND_TAG = "tag";
    static final String KIND_CHECK_TAG = "check_tag";
    private static final String PREFS = "stub_jpush";
    private static final Map<Integer, JPushMessage> PENDING = new HashMap<>();

    private JPushOperations() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        // In this stub every result has error code 0 and is answered at once, with the alias and
        // tags kept only in local preferences.
        send(context, KIND_ALIAS, new JPushMessage(sequence, 0, alias, null, null, false));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        send(context, KIND_ALIAS, new JPushMessage(sequence, 0, null, null, null, false));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new LinkedHashSet<>(tags)).apply();
        send(context, KIND_TAG, new JPushMessage(sequence, 0, null, tags, null, false));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        Set<String> tags = prefs(context).getStringSet("tags", new LinkedHashSet<String>());
        send(context, KIND_CHECK_TAG, new JPushMessage(sequence, 0, null, null, tag, tags.contains(tag)));
    }

    static synchronized JPushMessage take(Intent intent) {
        return PENDING.remove(intent.getIntExtra(EXTRA_SEQUENCE, Integer.MIN_VALUE));
    }

    private static void send(Context context, String kind, JPushMessage message) {
        synchronized (JPushOperations.class) {
            // If two operations in this stub share a sequence before the first broadcast arrives,
            // the second result replaces the first, so only one reaches the receiver.
            PENDING.put(message.getSequence(), message);
        }
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_SEQUENCE, message.getSequence());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
