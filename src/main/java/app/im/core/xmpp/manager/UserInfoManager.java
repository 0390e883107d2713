/*
 * Loads a user's vCard over the shared XmppManager connection once and keeps it in memory by JID.
 * getAvatarPath writes the avatar bytes of that card through FileUtils and returns the path.
 */
package app.im.core.xmpp.manager;

import app.chat.XmppManager;

import com.valnorix.cplusschool.Utils.FileUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;

import java.util.HashMap;
import java.util.Map;

/** Users' vCards from the XMPP server and their avatars saved in the cache folder. */
public class UserInfoManager {
    private static UserInfoManager instance;
    private final Map<String, VCard> cards = new HashMap<String, VCard>();

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /** The vCard of the user (bare JID), or null when it cannot be loaded. */
    public VCard getVCard(String jid) {
        if (jid == null) {
            return null;
        }
        // The lock covers only the map, and the network load below runs outside it. Two callers
        // may therefore load the same card, and the later put wins.
        synchronized (cards) {
            if (cards.containsKey(jid)) {
                return cards.get(jid);
            }
        }
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        VCard card = new VCard();
        try {
            card.load(connection, jid);
        } catch (Exception e) {
            // Failures are not cached, so the next call tries again.
            return null;
        }
        synchronized (cards) {
            cards.put(jid, card);
        }
        return card;
    }

    /** The saved avatar of the user, or null when the user has none. */
    public String getAvatarPath(String jid) {
        VCard card = getVCard(jid);
        if (card == null || card.getAvatar() == null) {
            return null;
        }
        // saveToCacheDir runs on every call, with the JID passed along with the bytes.
        return FileUtils.saveToCacheDir(card.getAvatar(), jid);
    }

    public String getHeadPath(String jid) {
        return getAvatarPath(jid);
    }
}
