/*
 * A lazily built singleton that keeps the application context and forwards friend saves to
 * FriendManager, whose friend cache it exposes as userInfoCache.
 */
package app.lib.im.chat.data;

import android.content.Context;

import app.chat.JidUtil;
import app.resources.manager.FriendManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;

import java.util.Map;

/** Friends saved when a friend request is accepted (FriendManager's store). */
public class UserDataManager {
    private static UserDataManager instance;
    private final Context context;
    /**
     * This is the same map object as FriendManager.friendCache, so entries put through either
     * class show in both.
     */
    public final Map<String, UserInfoBean> userInfoCache;

    private UserDataManager(Context context) {
        this.context = context.getApplicationContext();
        userInfoCache = FriendManager.getInstance(context).friendCache;
    }

    public static synchronized UserDataManager get(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

    public void saveFriend(String jid, String name, String schoolCode, String from, String groupName) {
        // The nickname passed on is JidUtil.getBeforeAt(jid).
        FriendManager.getInstance(context).addFriend(jid, name, schoolCode, from, JidUtil.getBeforeAt(jid), groupName);
    }
}
