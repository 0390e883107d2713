/*
 * Static helpers shared by the IM tests: the fixed accounts and their jids, the password each
 * account uses on the chat server, a Smack client for another user, and the app-side sign-in
 * state. Tests call signIn before building screens, reset to clear a user's roster through a
 * separate client, and onTop to steer code that asks the ActivityManager which screen is in front.
 * jid and client's login both build the local part from SCHOOL and the user, lowercased, so the
 * two always agree.
 */
package com.valnorix.cplusschool.IM;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.analytics.DbHelper;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM tests' helpers: the chat server (prosody from stubs/servers, started by .ci/run) with the accounts of
 * stubs/servers/accounts.txt, the login state NewMainActivity stores before it starts MsfService, and a second
 * XMPP client (plain Smack) for the other user.
 */
final class ImSupport {
    static final String DOMAIN = "valnorix.valnorix-domain";
    static final String SCHOOL = "cloudtop";
    /**
     * ME and FRIEND are chat user ids; MY_NAME and FRIEND_NAME are the display names the tests
     * pair with them.
     */
    static final String ME = "20230001";
    static final String MY_NAME = "张同学";
    static final String FRIEND = "20230002";
    static final String FRIEND_NAME = "王同学";

    private ImSupport() {
    }

    static String jid(String chatUser) {
        // Example: jid of 20230001 gives cloudtop_20230001, then @ and DOMAIN; Locale.ROOT keeps
        // the lowercasing the same whatever the default locale is.
        return (SCHOOL + "_" + chatUser).toLowerCase(Locale.ROOT) + "@" + DOMAIN;
    }

    /** The account password as stubs/servers/README.md gives it. */
    static String password(String chatUser) throws Exception {
        // Two rounds of MD5: the uppercased user plus a fixed suffix is hashed, that hex is
        // uppercased and hashed again, and the final hex is returned uppercased.
        String first = md5(chatUser.toUpperCase(Locale.ROOT) + "@valnorix");
        return md5(first.toUpperCase(Locale.ROOT)).toUpperCase(Locale.ROOT);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading
        // zeros, so a digest that starts with zero bytes still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** A client of the chat server signed in as the user; fails (no skip) when the server is down. */
    static XMPPConnection client(String chatUser, String resource, boolean sendPresence) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 34202, DOMAIN);
        // With security disabled and reconnection off, a dropped or refused connection surfaces as
        // an exception in the test instead of being retried behind it.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // When sendPresence is false the client logs in without announcing itself as available.
        config.setSendPresence(sendPresence);
        config.setReconnectionAllowed(false);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        // Logs in with the same lowercased local part that jid builds and with the password
        // derived above; connect and login throw if the server refuses.
        connection.login((SCHOOL + "_" + chatUser).toLowerCase(Locale.ROOT), password(chatUser), resource);
        return connection;
    }

    /** Empties the user's roster and the messages kept for them, so every test starts alike. */
    static void reset(String chatUser) throws Exception {
        XMPPConnection c = client(chatUser, "reset", true);
        Roster roster = c.getRoster();
        // The global Smack timeout is saved so it can be put back for later connections once the
        // slow removals are done.
        int replyTimeout = SmackConfiguration.getPacketReplyTimeout();
        SmackConfiguration.setPacketReplyTimeout(20000); // a busy machine's chat server may answer after Smack's 5 s
        // A copy is iterated, so the entries that removeEntry takes away cannot disturb the loop.
        for (RosterEntry entry : new ArrayList<>(roster.getEntries())) {
            roster.removeEntry(entry);
        }
        SmackConfiguration.setPacketReplyTimeout(replyTimeout);
        Thread.sleep(300);
        c.disconnect();
    }

    /** What LoginActivity/NewMainActivity store for the signed-in user, and the chat database it opens. */
    static void signIn(String chatUser, String name) throws Exception {
        // storeLogin returns the preferences it wrote, and the keys added here complete the state
        // the IM screens read.
        SharePreferenceUtils prefs = AppSession.storeLogin(chatUser, 2);
        prefs.put("ROLE_USERNAME", name);
        prefs.put("chatUser", chatUser);
        prefs.put("isTalk", 1);
        prefs.put("uploadUrl", CampusServerRule.baseUrl() + "/");
        // The previous user's database is closed first, so the open binds to this user's file:
        // chat_db_cloudtop_ followed by the user id.
        DbHelper.close();
        DbHelper.openDatabase(RuntimeEnvironment.getApplication(), "chat_db_" + SCHOOL + "_" + chatUser);
    }

    /** A chat message as the app sends one: the sender's name in the attachment extension. */
    static org.jivesoftware.smack.packet.Message message(String to, String body, String fromName) {
        org.jivesoftware.smack.packet.Message m =
                new org.jivesoftware.smack.packet.Message(to, org.jivesoftware.smack.packet.Message.Type.chat);
        m.setBody(body);
        // The sender's name travels in the extension, while the body holds only the text.
        com.valnorix.cplusschool.IM.beans.TextExtenstion name = new com.valnorix.cplusschool.IM.beans.TextExtenstion();
        name.setFromNameText(fromName);
        m.addExtension(name);
        return m;
    }

    /** The screen on top of the task, as the listeners ask the ActivityManager. */
    static void onTop(Class<?> activity) {
        Context context = RuntimeEnvironment.getApplication();
        // A single fake task whose top component is the given class; the shadowed ActivityManager
        // then reports it as the only running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, activity);
        List<ActivityManager.RunningTaskInfo> tasks = Collections.singletonList(task);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The chat tile as the home router opens it (code 41). */
    static MainActivity openChatTile() {
        // Started with a plain Intent that carries no extras.
        return AppSession.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }
}
