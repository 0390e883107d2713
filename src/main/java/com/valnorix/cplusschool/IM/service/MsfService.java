/*
 * Runs the instant-messaging session as an Android service. onCreate starts login on a worker
 * thread, which derives credentials from stored preferences and connects and authenticates over
 * XMPP with Smack. On success, login stores the user's JID, reloads the friend and service
 * managers, attaches the connection, presence, chat and group-chat listeners, replays offline
 * messages and announces availability. The login outcome goes out as a local broadcast, and a
 * failure stops the service. onDestroy sends unavailable presence, disconnects and releases the
 * shared managers.
 */
package com.valnorix.cplusschool.IM.service;

import app.analytics.DbHelper;
import app.chat.FaceGridFactory;
import app.chat.JidUtil;
import app.chat.XmppManager;
import app.resources.manager.FriendManager;
import app.resources.manager.ImServiceManager;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.listener.CheckConnectionListener;
import com.valnorix.cplusschool.IM.listener.FriendsPacketListener;
import com.valnorix.cplusschool.IM.listener.MultiChatListener;
import com.valnorix.cplusschool.IM.listener.MyChatManagerListener;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.Md5Util;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class MsfService extends Service {
    private final IBinder binder = new LocalBinder();
    private SharePreferenceUtils preferences;
    private XmppManager xmppManager;
    private XMPPConnection connection;
    private MyChatManagerListener chatManagerListener;
    private CheckConnectionListener connectionListener;
    private FriendsPacketListener packetListener;
    /**
     * Set in onCreate and read through getInstance; nothing in this class resets it, so it keeps
     * pointing at the last created service.
     */
    private static MsfService instance;

    /**
     * Called from login only after chatManagerListener is assigned. Every chat Smack creates gets
     * that same listener, and group-chat messages go to a new MultiChatListener through a
     * message-type filter.
     */
    private void registerListeners() {
        connection.getChatManager().addChatListener(new ChatManagerListener() {
            public void chatCreated(Chat arg0, boolean arg1) {
                arg0.addMessageListener(chatManagerListener);
            }
        });

        connection.addPacketListener(new MultiChatListener(this),
                new MessageTypeFilter(Message.Type.groupchat));

    }

    /**
     * Runs on the worker thread started in onCreate. Order matters here: chatManagerListener must
     * exist before fetchOfflineMessages, which hands each stored message to it. Any exception,
     * including one from connect or login, becomes a failed broadcast followed by stopSelf.
     */
    private void login() {
        try {
            String chatUser = preferences.getString("chatUser", "");
            chatUser = chatUser.toLowerCase();
            // The password is derived, not stored. The lowercased user is uppercased, suffixed and
            // hashed; that hash is then uppercased, hashed again and uppercased. For a stored user
            // Bob, the first hash input is BOB@valnorix.
            String chatUserStr = Md5Util.md5(chatUser.toUpperCase() + "@valnorix", "");
            String password = Md5Util.md5(chatUserStr.toUpperCase(), "").toUpperCase();
            String schoolCode = preferences.getString("schoolCode", "");
            connection = xmppManager.createConnection();
            connection.connect();
            if (connection == null)
                return;
            // Drops a listener left from an earlier login so it is not registered twice.
            if (connectionListener != null) {
                connection.removeConnectionListener(connectionListener);
                connectionListener = null;
            }
            if (connection.isConnected()) {
                // A name that already contains an underscore is used as is; otherwise the school
                // code is prefixed, so school s1 and user Bob log in as s1_bob.
                if (chatUser.contains("_")) {
                    connection.login(chatUser, password, "iphone");
                } else {
                    String id = schoolCode + "_" + chatUser;
                    connection.login(id, password, "iphone");
                }
            }
            LogUtils.logError("isAnonymous", connection.isAuthenticated() + "");
            if (connection.isAuthenticated()) {
                // Clears cached UserInfoBean rows before the friend data is reloaded for this
                // account.
                DbHelper.deleteAllOf(UserInfoBean.class);
                if (chatUser.contains("_")) {
                    chatUser = JidUtil.joinAt(chatUser,
                            "valnorix.valnorix-domain");
                    preferences.put("myJid", chatUser);
                } else {
                    String user = schoolCode + "_" + chatUser;
                    user = JidUtil.joinAt(user,
                            "valnorix.valnorix-domain");
                    preferences.put("myJid", user);
                }
                FriendManager.getInstance(this).reload();
                ImServiceManager.getInstance().init(this);
                connectionListener = new CheckConnectionListener(this);
                connection.addConnectionListener(connectionListener);
                chatManagerListener = new MyChatManagerListener(this);
                sendLoginBroadcast(true);
                packetListener = new FriendsPacketListener(this);
                // Matches every Presence packet, so FriendsPacketListener sees all presence
                // changes.
                AndFilter presenceFilter = new AndFilter(new PacketTypeFilter(Presence.class));
                connection.addPacketListener(packetListener, presenceFilter);
                fetchOfflineMessages();
                registerListeners();
                FaceGridFactory.getInstance().loadEmojis(this);
            } else {
                sendLoginBroadcast(false);
                this.stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendLoginBroadcast(false);
            this.stopSelf();
        }

        Intent univerIntent = new Intent("com.android.im.updatefriend");
        univerIntent.putExtra("updateFriendList", true);

    }


    /**
     * LocalBinder declares no members, so a bound client gets no methods from this binder.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new SharePreferenceUtils(this);
        xmppManager = XmppManager.getInstance();
        // A single thread, with a queue of up to 1024 tasks, keeps the network connect and login
        // off the main thread that runs onCreate.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });

    }

    public void onDestroy() {
        try {
            // Unavailable presence has to go out before xmppManager.disconnect closes the link.
            // Exceptions here are caught so the manager releases below still run.
            if (connection != null && connection.isAuthenticated()) {
                Presence presence = new Presence(Presence.Type.unavailable);
                connection.sendPacket(presence);
            }
            if (connectionListener != null) {
                connectionListener.connectionClosed();
            }
            if (xmppManager != null) {
                xmppManager.disconnect();
                xmppManager = null;
            }
            if (packetListener != null) {
                packetListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FaceGridFactory.getInstance() != null) {
            FaceGridFactory.getInstance().clear();
        }
        if (FriendManager.getInstance(this) != null) {
            FriendManager.getInstance(this).release();
        }
        if (ImServiceManager.getInstance() != null) {
            ImServiceManager.getInstance().release();
        }
        this.stopSelf();
        super.onDestroy();
    }


    public boolean stopService(Intent name) {
        return super.stopService(name);
    }


    public class LocalBinder extends Binder {
    }

    public static MsfService getInstance() {
        return instance;
    }

    /**
     * Reads the messages the server stored while the user was offline and passes each to
     * chatManagerListener with a null chat. It then deletes them on the server, and only after
     * that sends available presence.
     */
    private void fetchOfflineMessages() throws XMPPException {
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
        Iterator<Message> it = offlineMessageManager.getMessages();
        LogUtils.logError("离线消息数量", offlineMessageManager.getMessageCount() + "");
        while (it.hasNext()) {
            Message message = it.next();
            LogUtils.logError("离线消息", message.toXML());
            chatManagerListener.processMessage(null, message);
        }
        offlineMessageManager.deleteMessages();
        Presence presence = new Presence(Presence.Type.available);
        connection.sendPacket(presence);
    }

    /**
     * Sent with LocalBroadcastManager, so only receivers registered in this app's process get the
     * isLoginSuccess result.
     */
    void sendLoginBroadcast(boolean isSuccess) {
        Intent intent = new Intent("com.android.im.is_login_success");
        intent.putExtra("isLoginSuccess", isSuccess);
        LocalBroadcastManager.getInstance(MsfService.this)
                .sendBroadcast(intent);
    }
}
