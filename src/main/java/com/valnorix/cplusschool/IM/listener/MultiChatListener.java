package com.valnorix.cplusschool.IM.listener;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.analytics.DbHelper;
import app.im.core.xmpp.manager.UserInfoManager;
import app.chat.XmppManager;
import app.chat.DateFormatter;
import app.chat.JidUtil;
import app.chat.MucHelper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.ab.global.a_2;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * @Description: 群消息监听器
 */

public class MultiChatListener implements PacketListener {

    private Context context;
    private String headPath;
    private GroupBean group;

    public MultiChatListener(Context context) {
        this.context = context;
    }


    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;
        // currentUser is the local part of the recipient. Messages whose sender contains it are
        // the user's own echoes and are ignored.
        String currentUser = message.getTo().split("@")[0];
        if (message.getFrom().contains(currentUser)) {
            return;
        }
        // A sender with no "/resource" part is a room or system message and is neither stored nor
        // broadcast.
        String[] system = message.getFrom().split("/");
        if (system == null || system.length < 2) {// 系统消息不需要处理，不用保存入库等操作
        } else {
            processGroupMessage(message);
        }
    }

    private void processGroupMessage(final Message message) {
        // parts[0] is the room JID and parts[1] is the sender's escaped nickname.
        final String[] parts = message.getFrom().split("/");
        final String groupJid = parts[0];
        AsyncTask task = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            // Loads the group and the sender's head image into fields that onUpdate reads when
            // building the session and message.
            @Override
            public void onLoad() {
                super.onLoad();
                XmppManager xmppManager = XmppManager.getInstance();
                group = xmppManager.getGroupBean(groupJid);
                headPath = UserInfoManager.getInstance().getHeadPath(JidUtil.unescapeResource(parts[1]));
            }

            @Override
            public void onUpdate() {
                super.onUpdate();
                String content = message.getBody();
                // Rebuilds the recipient as a bare JID from the local part of the To address and
                // the server domain.
                String to = JidUtil.joinAt(message.getTo().split("@")[0], "valnorix.valnorix-domain");
                Session session = new Session();
                session.setJid(groupJid);
                session.setFrom(groupJid);
                if (group != null) {
                    session.setUserName(group.getGROUPNAME());
                } else {
                    // Without group info, the room's local part before '@' is used as the session
                    // name.
                    String userStr = groupJid.substring(0, groupJid.indexOf("@"));
                    session.setUserName(userStr);
                }
                session.setTo(to);
                session.setNotReadCount(0);
                session.setTime(DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
                SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(context);
                // Records when the last group message arrived.
                sharePreferenceUtils.put("multiChatTime", DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
                //存入消息数据库
                Msg m = new Msg();
                m.setToUser(to);
                m.setFromRoom(groupJid);
                m.setFromUser(MucHelper.getResource(message.getFrom()));
                m.setIsComing(0);
                m.setContent("" + content);
                m.setDate(DateFormatter.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                m.setIsReaded("0");
                m.setChatType("msg_type_group");
                m.setHeadPath(headPath);
                session.setFriendHeadPath(headPath);
                List<PacketExtension> extensions = (List<PacketExtension>) message.getExtensions();
                String personName = "";
                // Only the first default extension is read. An image value makes the message type 2,
                // and fromName supplies the sender name. The type is set to 0 only when there are no
                // extensions at all.
                if (extensions != null && extensions.size() != 0) {
                    DefaultPacketExtension dpe = MyChatManagerListener.firstDefaultExtension(extensions);
                    if (dpe != null && dpe.getValue("image") != null) {// 有图片消息
                        m.setType(2);
                        m.setImgPath(dpe.getValue("image"));
                    }
                    if (dpe != null && dpe.getValue("fromName") != null) {// 有用户名
                        personName = dpe.getValue("fromName");
                    }
                } else {
                    //否则为文字消息
                    m.setType(0);
                }
                session.setPersonName(personName);
                m.setBak1(personName);
                //最新的一条消息
                saveAndNotify(m, groupJid, content, session);
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * Stores the message, updates the group's session row and sends the refresh broadcasts. When
     * a_2.c().c(NewMainActivity.class) is false, it also saves a JpushBean with fId "41" and
     * requests a function refresh.
     */
    private void saveAndNotify(Msg m, final String groupJid, String content, Session session) {
        DbHelper.insert(m);
        if (!a_2.c().c(NewMainActivity.class)) {
            JpushBean jpushBean = new JpushBean();
            jpushBean.setfId("41");
            jpushBean.setjContent(m.getContent());
            DbHelper.save(jpushBean);
        }
        String userStr = groupJid.substring(0, groupJid.indexOf("@"));
        session.setType("msg_type_group");
        session.setContent(content);
        // 未读消息+1
        Session mSession = DbHelper.queryById(groupJid, Session.class);
        if (mSession != null) {
            session.setNotReadCount(mSession.getNotReadCount() + 1);
        } else {
            session.setNotReadCount(1);
        }
        DbHelper.save(session);
        if (!a_2.c().c(NewMainActivity.class)) {

            Intent refreshIntent = new Intent(AppConfig.refreshFunctionAction);
            refreshIntent.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
        }
        // The room screen is refreshed only while MultiChatActivity runs. The session list
        // broadcast is always sent.
        if (ActivityUtils.isRunning(context, "com.valnorix.cplusschool.IM.activity.MultiChatActivity")) {
            Intent intent = new Intent("com.android.im.msgoper");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
