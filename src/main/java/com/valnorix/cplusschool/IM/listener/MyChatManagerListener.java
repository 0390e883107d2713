/*
 * Receives messages from Smack chats. A message whose bare sender is "valnorix.valnorix-domain"
 * becomes a notification titled from the releaseType string resource. Any other message is built
 * into a Msg and a Session inside a background task's callback, saved through DbHelper with the
 * stored unread count raised by one, and announced by local broadcasts. The constructor opens the
 * session and message tables before any message arrives. When a_2.c().c(NewMainActivity.class)
 * returns false, a JpushBean is also saved and a refresh broadcast is sent.
 */
package com.valnorix.cplusschool.IM.listener;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.analytics.DbHelper;
import app.resources.manager.NotificationHelper;
import app.im.core.xmpp.manager.UserInfoManager;
import app.chat.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.ab.global.a_2;
import com.valnorix.cplusschool.IM.activity.NoticeActivity;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * @Description: 私聊消息监听器
 */

public class MyChatManagerListener implements MessageListener {

    private Context context;


    public MyChatManagerListener(Context context) {
        this.context = context;
        // Opening both tables here means the DbHelper calls in saveAndNotify find them ready.
        DbHelper.openDatabase(context, "table_session");
        DbHelper.openDatabase(context, "table_msg");
    }

    @Override
    public void processMessage(Chat chat, Message msg) {
        try {
            String to = msg.getTo();
            // Splitting on "/" drops the resource, so "abc@host/phone" compares as "abc@host".
            String fromName = msg.getFrom().split("/")[0];
            String content = msg.getBody();
            if (fromName.equals("valnorix.valnorix-domain")) { // 系统消息
                String releaseType = context.getResources().getString(R.string.releaseType);
                // A releaseType of "1" or "2" takes the app_name_sdjzu title; any other value
                // takes app_name, and "通知" is appended.
                String title = "1".equals(releaseType) || "2".equals(releaseType) ? context.getResources().getString(R.string.app_name_sdjzu) : context.getResources().getString(R.string.app_name);
                NotificationHelper.getInstance(context).showNotification(title + "通知", content, NoticeActivity.class, fromName);
            } else { // 私聊消息
                handleChatMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are copied into finals so the callback can use them. The record building and saving
     * happen only when the BackgroundTask, run through TaskExecutor's AsyncTask, calls the
     * callback's onUpdate.
     */
    public void handleChatMessage(final Message msg) {
        final String to = msg.getTo();
        final String from = msg.getFrom().split("/")[0];
        final String content = msg.getBody();
        AsyncTask task = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {

            @Override
            public void onUpdate() {
                super.onUpdate();
                Session session = new Session();
                session.setJid(from);
                session.setFrom(from);
                session.setTo(to);
                // This 0 is a placeholder; saveAndNotify replaces it with the incremented count
                // before saving.
                session.setNotReadCount(0);
                session.setTime(DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));

                String personName = "";
                Msg m = new Msg();
                m.setToUser(to);
                m.setFromUser(from);
                m.setIsComing(0);
                m.setContent(content);
                m.setDate(DateFormatter.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                m.setIsReaded("0");
                m.setChatType("msg_type_chat_one");
                // One head-path lookup is shared by the Msg and the Session so both show the same
                // avatar.
                String headPath = UserInfoManager.getInstance().getHeadPath(from);
                m.setHeadPath(headPath);
                session.setFriendHeadPath(headPath);

                // Only the first default extension is read. Type 0 is set only
                // when there are no extensions.
                List<PacketExtension> extensions = (List<PacketExtension>) msg.getExtensions();
                if (extensions != null && extensions.size() != 0) {
                    DefaultPacketExtension dpe = firstDefaultExtension(extensions);
                    if (dpe != null && dpe.getValue("image") != null) {// 有图片消息
                        m.setType(2);
                        m.setImgPath(dpe.getValue("image"));
                    }
                    // The name comes only from the extension's fromName value; without it,
                    // personName stays "" and the session is saved with an empty user name.
                    if (dpe != null && dpe.getValue("fromName") != null) {// 有用户名
                        personName = dpe.getValue("fromName");
                    }
                } else {
                    //否则为文字消息
                    m.setType(0);
                }
                m.setBak1(personName);
                session.setUserName(personName);
                //最新的一条消息
                saveAndNotify(m, from, content, session);
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Inserts the message, then writes the session with its unread count, then broadcasts. The
     * order means receivers that reload from the database already see the new rows.
     */
    private void saveAndNotify(Msg m, final String from, String content, Session session) {
        DbHelper.insert(m);
        if (!a_2.c().c(NewMainActivity.class)) {
            JpushBean jpushBean = new JpushBean();
            jpushBean.setfId("41");
            jpushBean.setjContent(m.getContent());
            DbHelper.save(jpushBean);
        }
        session.setType("msg_type_chat_one");
        session.setContent(content);

        // 未读消息+1
        Session mSession = DbHelper.queryById(from, Session.class);
        if (mSession != null) {
            session.setNotReadCount(mSession.getNotReadCount() + 1);
        } else {
            session.setNotReadCount(1);
        }
        // save writes this freshly built session in place of the stored one, so the content, time
        // and head path come from the latest message.
        DbHelper.save(session);
        if (!a_2.c().c(NewMainActivity.class)) {
            Intent refreshIntent = new Intent(AppConfig.refreshFunctionAction);
            refreshIntent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
        }
        // As in the packet listener, only a running ChatActivity gets "msgoper"; "addfriend" is
        // always sent so the session list reloads.
        if (ActivityUtils.isRunning(context, "com.valnorix.cplusschool.IM.activity.ChatActivity")) {
            Intent intent = new Intent("com.android.im.msgoper");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The first DefaultPacketExtension among a message's extensions, or null. The server can put
     * its own extensions (offline delivery, delay) before the app's.
     */
    static DefaultPacketExtension firstDefaultExtension(List<PacketExtension> extensions) {
        // Returns the first match in list order; for example, [delay extension, default extension]
        // yields the second element, and a list with no default extension yields null.
        for (PacketExtension pe : extensions) {
            if (pe instanceof DefaultPacketExtension) {
                return (DefaultPacketExtension) pe;
            }
        }
        return null;
    }
}
