// Stand-in for the chat user-info cache (chat.user.info.data.cache): one cache per app, user info by bare JID, made on first request.
package chat.user.info.data.cache;

import android.content.Context;

import org.jivesoftware.smack.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoCache {
    private static UserInfoCache instance;
    private final Map<String, UserInfo> users = new HashMap<>();

    private UserInfoCache() {
    }

    public static synchronized UserInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    public synchronized UserInfo getUserInfo(String jid) {
        if (jid == null) {
            return null;
        }
        String bare = StringUtils.parseBareAddress(jid);
        UserInfo info = users.get(bare);
        if (info == null) {
            info = new UserInfo(bare, StringUtils.parseName(bare));
            users.put(bare, info);
        }
        return info;
    }

    public static final class UserInfo {
        public final String jid;
        public final String name;

        UserInfo(String jid, String name) {
            this.jid = jid;
            this.name = name;
        }
    }
}
