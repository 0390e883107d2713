/*
 * Owns the app's single Smack XMPPConnection and the multi-user chat rooms joined on it.
 * createConnection builds and stores the connection, which callers then connect and log in.
 * joinRoom needs it authenticated, and it records each joined room with its group details under
 * the room JID. getJoinedRooms turns those records into FriendRooms for display, and sendMessage
 * posts into a recorded room. disconnect drops both records and closes the connection.
 */
package app.chat;

import android.content.Context;

import com.valnorix.cplusschool.IM.beans.FriendRooms;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.common.AppConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one XMPP connection of the chat (AppConfig.serverIp:serverPort, domain valnorix.valnorix-domain) and the
 * group rooms joined on it.
 */
public class XmppManager {
    public static final String DOMAIN = "valnorix.valnorix-domain";
    private static XmppManager instance;
    private XMPPConnection connection;
    /**
     * Keyed by room JID in join order, which getJoinedRooms keeps; rooms and groups always gain
     * and lose their entries together.
     */
    private final Map<String, MultiUserChat> rooms = new LinkedHashMap<String, MultiUserChat>();
    private final Map<String, GroupBean> groups = new LinkedHashMap<String, GroupBean>();

    public static synchronized XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    /** A new connection; the presence goes out after the offline messages are fetched (MsfService). */
    public XMPPConnection createConnection() {
        // Host and port come from AppConfig; DOMAIN is the XMPP service name of the JIDs.
        ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverIp, AppConfig.serverPort, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(true);
        config.setSendPresence(false);
        // Lets Smack reconnect by itself after a dropped connection.
        config.setReconnectionAllowed(true);
        connection = new XMPPConnection(config);
        return connection;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public synchronized void disconnect() {
        // The room records are dropped even when the connection is already closed, so the joined
        // list is empty afterwards.
        rooms.clear();
        groups.clear();
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
    }

    /** Joins the room of a group under the nickname, without its history. */
    public synchronized boolean joinRoom(String roomJid, GroupBean group, String nickname) {
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        try {
            MultiUserChat muc = new MultiUserChat(connection, roomJid);
            DiscussionHistory history = new DiscussionHistory();
            // Zero history stanzas: the server sends none of the room's earlier messages on join.
            history.setMaxStanzas(0);
            // Joins without a password and waits up to 10000 ms for the server's answer. A refusal
            // or timeout throws XMPPException and leaves both maps unchanged.
            muc.join(nickname, null, history, 10000);
            // Joining a room again replaces its earlier entries.
            rooms.put(roomJid, muc);
            groups.put(roomJid, group);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            return false;
        }
    }

    public GroupBean getGroup(String roomJid) {
        return groups.get(roomJid);
    }

    public GroupBean getGroupBean(String roomJid) {
        return getGroup(roomJid);
    }

    public synchronized List<FriendRooms> getJoinedRooms() {
        List<FriendRooms> list = new ArrayList<FriendRooms>();
        for (Map.Entry<String, MultiUserChat> e : rooms.entrySet()) {
            FriendRooms room = new FriendRooms();
            GroupBean group = groups.get(e.getKey());
            room.setJid(e.getKey());
            // A room joined without group details is named by JidUtil.getBeforeAt of its JID and
            // has an empty description.
            room.setName(group != null ? group.getGROUPNAME() : JidUtil.getBeforeAt(e.getKey()));
            room.setDescription(group != null ? group.getDESCRIPTION() : "");
            room.setOccupants(e.getValue().getOccupantsCount());
            room.setSubject(e.getValue().getSubject());
            list.add(room);
        }
        return list;
    }

    /** Sends a group message to a joined room. */
    public boolean sendMessage(Context context, String roomJid, Message message) {
        MultiUserChat muc = rooms.get(roomJid);
        // Only rooms recorded by joinRoom can be used; after disconnect, every call returns false.
        if (muc == null || connection == null || !connection.isAuthenticated()) {
            return false;
        }
        try {
            muc.sendMessage(message);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
            return false;
        }
    }
}
