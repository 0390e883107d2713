/*
 * Builds the sendChatMessage request from the chat type, sender, receiver, content and message
 * type, and posts it with the activity once per message.
 */
package app.chat;

import android.app.Activity;

import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

/**
 * Reports each sent chat message to the campus server (rid sendChatMessage), which keeps the chat record:
 * chatType 1 one-to-one, 2 group; msgType 1 text, 2 image (content is then the image URL).
 */
public class ChatMessageSender {
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static ChatMessageSender instance;

    public static synchronized ChatMessageSender getInstance() {
        if (instance == null) {
            instance = new ChatMessageSender();
        }
        return instance;
    }

    public void sendChatMessage(Activity activity, int chatType, String from, String to, String content, int msgType) {
        // The from and to arguments go out, as given, under the names fromUser and toUser.
        ServerRequestParams params = new ServerRequestParams("sendChatMessage");
        params.put("chatType", chatType);
        params.put("fromUser", from);
        params.put("toUser", to);
        params.put("content", content);
        params.put("msgType", msgType);
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            // handleData is left empty, so the reply text is not used.
            @Override
            public void handleData(String response) {
            }
        });
    }
}
