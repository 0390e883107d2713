/*
 * Reads and edits the signed-in user's roster through the shared XMPP connection, keeping the
 * friend cache in step with remark changes.
 */
package lib.im.xmpp.client.manager;

import android.content.Context;

import app.chat.XmppManager;
import app.resources.manager.FriendManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;

/** Roster look-ups and remarks (roster names) of the signed-in user. */
public class RosterManager {
    private static RosterManager instance;
    private final Context context;

    private RosterManager(Context context) {
        // The application context, so the process-wide instance holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later contexts are ignored.
     */
    public static synchronized RosterManager getInstance(Context context) {
        if (instance == null) {
            instance = new RosterManager(context);
        }
        return instance;
    }

    private Roster roster() {
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        // Null when there is no connection or it is not authenticated yet; callers then return
        // null or do nothing.
        return connection == null || !connection.isAuthenticated() ? null : connection.getRoster();
    }

    /** The user as a roster entry (its subscription in getType()), or null when not in the roster. */
    public UserInfoBean getUserInfo(String jid) {
        Roster roster = roster();
        RosterEntry entry = roster == null ? null : roster.getEntry(jid);
        // The conversion is left to FriendManager, given the entry and the roster it came from.
        return entry == null ? null : FriendManager.getInstance(context).buildFriend(entry, roster);
    }

    public void updateRemark(String jid, String remark) {
        Roster roster = roster();
        RosterEntry entry = roster == null ? null : roster.getEntry(jid);
        if (entry != null) {
            entry.setName(remark);
            // The cached friend is renamed too, so readers of the cache see the remark; a jid
            // missing from the cache changes only the roster entry.
            UserInfoBean friend = FriendManager.getInstance(context).friendCache.get(jid);
            if (friend != null) {
                friend.setName(remark);
            }
        }
    }
}
