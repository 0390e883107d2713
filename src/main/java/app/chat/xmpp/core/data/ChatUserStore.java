/*
 * Fills the FriendCache map from FriendManager's friends, so that a group-message sender's info
 * can be found by user name.
 */
package app.chat.xmpp.core.data;

import android.content.Context;

import app.im.core.xmpp.user.FriendCache;
import app.resources.manager.FriendManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;

/** Keeps the user info of group-message senders at hand (FriendCache), from the friends when known. */
public class ChatUserStore {
    private static ChatUserStore instance;
    private final Context context;

    private ChatUserStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ChatUserStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChatUserStore(context);
        }
        return instance;
    }

    public void loadUser(String user) {
        // Stops early when the sender is already in the map, so known users cost no scan.
        if (user == null || FriendCache.getInstance(context).userInfoMap.containsKey(user)) {
            return;
        }
        for (UserInfoBean friend : FriendManager.getInstance(context).friendCache.values()) {
            // The first friend whose JID begins with user@ is stored under the bare user name; for
            // example, alice matches alice@host/phone. When no friend matches, the map is
            // unchanged.
            if (friend.getJID() != null && friend.getJID().startsWith(user + "@")) {
                FriendCache.getInstance(context).userInfoMap.put(user, friend);
                return;
            }
        }
    }
}
