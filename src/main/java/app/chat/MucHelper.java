/*
 * Two static helpers over Smack: one sends a direct chat message on the given connection, the
 * other reads the resource part of a JID.
 */
package app.chat;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/** Addressing of chat messages: a one-to-one message to a user, the sender's nickname of a room message. */
public class MucHelper {

    /** Sends the message as a chat message to the user; false when not signed in. */
    public static boolean sendMessage(XMPPConnection connection, Message message, String to) {
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        // The message is changed in place: the recipient and the chat type override whatever it
        // had.
        message.setTo(to);
        message.setType(Message.Type.chat);
        connection.sendPacket(message);
        return true;
    }

    /** The resource of a JID: in a room address, the sender's nickname. */
    public static String getResource(String jid) {
        // For room@host/nick, this gives nick.
        return StringUtils.parseResource(jid);
    }
}
