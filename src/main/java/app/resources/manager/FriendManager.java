/*
 * Keeps the friends from the XMPP roster in one concurrent map keyed by JID, saves each one
 * through DbHelper and publishes grouped lists to ContactRepository. All roster work needs an
 * authenticated connection from XmppManager; without one, reads return null and writes change only
 * the local cache and store. reload rebuilds everything from the roster, while addFriend and
 * removeFriend change single entries. friendMap and UserDataManager.userInfoCache are the same map
 * as friendCache.
 */
package app.resources.manager;

import android.content.Context;

import app.analytics.DbHelper;
import app.chat.JidUtil;
import app.chat.XmppManager;
import app.im.core.chat.contact.ContactRepository;

import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The friends of the signed-in user: the XMPP roster as UserInfoBeans by bare JID, grouped for the contact list. */
public class FriendManager {
    /**
     * The group name given to roster entries that belong to no group.
     */
    private static final String DEFAULT_GROUP = "我的好友";
    private static FriendManager instance;
    private final Context context;
    public final Map<String, UserInfoBean> friendCache = new ConcurrentHashMap<String, UserInfoBean>();
    public final Map<String, UserInfoBean> friendMap = friendCache;

    private FriendManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FriendManager getInstance(Context context) {
        if (instance == null) {
            instance = new FriendManager(context);
        }
        return instance;
    }

    /**
     * Returns null when there is no connection or it is not authenticated; every caller checks for
     * that before touching the roster.
     */
    private Roster roster() {
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        return connection.getRoster();
    }

    /** Reads the roster again into the friend map, the stored friends and the contact groups. */
    public synchronized void reload() {
        // Returns before clearing when offline, so the last loaded friends stay in the cache.
        Roster roster = roster();
        if (roster == null) {
            return;
        }
        friendCache.clear();
        // The LinkedHashMap keeps group names in the order they are first met; a friend in groups
        // A and B is listed under both, and one in no group goes under DEFAULT_GROUP.
        Map<String, List<UserInfoBean>> grouped = new LinkedHashMap<String, List<UserInfoBean>>();
        for (RosterEntry entry : roster.getEntries()) {
            UserInfoBean friend = buildFriend(entry, roster);
            friendCache.put(friend.getJID(), friend);
            DbHelper.save(friend);
            List<String> names = new ArrayList<String>();
            for (RosterGroup group : entry.getGroups()) {
                names.add(group.getName());
            }
            if (names.isEmpty()) {
                names.add(DEFAULT_GROUP);
            }
            for (String name : names) {
                if (!grouped.containsKey(name)) {
                    grouped.put(name, new ArrayList<UserInfoBean>());
                }
                grouped.get(name).add(friend);
            }
        }
        List<Group> groups = new ArrayList<Group>();
        for (Map.Entry<String, List<UserInfoBean>> e : grouped.entrySet()) {
            groups.add(new Group(e.getKey(), e.getValue()));
        }
        // The whole list is replaced rather than edited, so the previous list object is left
        // unchanged.
        ContactRepository.getInstance(context).groups = groups;
    }

    /**
     * Copies one roster entry into a bean. The name falls back to JidUtil.getBeforeAt of the JID,
     * available is true only when the roster has a presence for the user and it is available, and
     * size counts the entry's groups.
     */
    public UserInfoBean buildFriend(RosterEntry entry, Roster roster) {
        UserInfoBean friend = new UserInfoBean();
        friend.setJID(entry.getUser());
        friend.setName(entry.getName() != null ? entry.getName() : JidUtil.getBeforeAt(entry.getUser()));
        friend.setType(entry.getType());
        friend.setStatus(entry.getStatus() != null ? entry.getStatus().toString() : null);
        Presence presence = roster.getPresence(entry.getUser());
        friend.setAvailable(presence != null && presence.isAvailable());
        friend.setSize(entry.getGroups().size());
        return friend;
    }

    /** Puts the user into the roster under the name and group (asks for their presence too) and keeps them. */
    public void addFriend(String jid, String name, String schoolCode, String from, String nickname, String groupName) {
        // The school code is kept in the bean's status field; a later reload overwrites it with
        // the roster entry's status.
        UserInfoBean friend = new UserInfoBean();
        friend.setJID(jid);
        friend.setName(name);
        friend.setFrom(from);
        friend.setNickname(nickname);
        friend.setStatus(schoolCode);
        Roster roster = roster();
        // When offline, or when createEntry throws, the friend is still cached and saved, but
        // without a roster entry or type.
        if (roster != null) {
            try {
                roster.createEntry(jid, name, new String[]{groupName});
                RosterEntry entry = roster.getEntry(jid);
                if (entry != null) {
                    friend.setType(entry.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        friendCache.put(jid, friend);
        DbHelper.save(friend);
    }

    public UserInfoBean getFriend(String jid) {
        UserInfoBean friend = friendCache.get(jid);
        // Falls back to the stored bean when the cache lacks the JID, for example before the first
        // reload or after release.
        return friend != null ? friend : DbHelper.queryById(jid, UserInfoBean.class);
    }

    /** The name the user gave the friend in the roster, or null. */
    public String getRemark(String jid) {
        Roster roster = roster();
        RosterEntry entry = roster == null ? null : roster.getEntry(jid);
        return entry == null ? null : entry.getName();
    }

    public void removeFriend(String jid) {
        // The cache entry is dropped even when offline; the roster entry is removed only with a
        // connection, and a failure there is only printed.
        friendCache.remove(jid);
        Roster roster = roster();
        RosterEntry entry = roster == null ? null : roster.getEntry(jid);
        if (entry != null) {
            try {
                roster.removeEntry(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized like reload, so the two never interleave on the cache; rows saved through
     * DbHelper are not touched here.
     */
    public synchronized void release() {
        friendCache.clear();
        ContactRepository.getInstance(context).groups = new ArrayList<Group>();
    }
}
