/*
 * A lazily created singleton map of user info; getUserInfo prefers an entry put into the map and
 * otherwise asks FriendManager for the friend.
 */
package app.im.core.xmpp.user;

import android.content.Context;

import app.resources.manager.FriendManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/** Users the chat knows of (friends and those asked to be friends) by JID. */
public class FriendCache {
    private static FriendCache instance;
    private final Context context;
    /**
     * Filled from outside, as ChatUserStore does.
     */
    public final Map<String, UserInfoBean> userInfoMap = new HashMap<String, UserInfoBean>();

    private FriendCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FriendCache getInstance(Context context) {
        if (instance == null) {
            instance = new FriendCache(context);
        }
        return instance;
    }

    public static FriendCache of(Context context) {
        return getInstance(context);
    }

    public UserInfoBean getUserInfo(String jid) {
        UserInfoBean info = userInfoMap.get(jid);
        // The FriendManager result is not stored, so each miss asks FriendManager again.
        return info != null ? info : FriendManager.getInstance(context).getFriend(jid);
    }

    public void clear(String jid) {
        // Only this map entry goes; the FriendManager friend stays, so getUserInfo may still
        // return one.
        userInfoMap.remove(jid);
    }
}
