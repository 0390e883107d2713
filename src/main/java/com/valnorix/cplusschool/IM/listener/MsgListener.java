/*
 * Handles each incoming XMPP message packet: it stores it as a Msg and creates or updates the
 * sender's one-to-one Session, then broadcasts so open chat and session screens reload. The
 * display name comes from the sender's vCard nickname, or else from the JID part before "@". A
 * message whose XML contains FileExtenstion.elementName is treated as a file: its <image> text is
 * Base64-decoded into the cache directory under the <name> file name, and the saved path goes on
 * the Msg. Exceptions inside the handler are caught and printed, so later packets are still
 * processed.
 */
package com.valnorix.cplusschool.IM.listener;

import app.im.core.xmpp.manager.UserInfoManager;
import app.chat.DateFormatter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.db.ChatMsgDao;
import com.valnorix.cplusschool.IM.db.SessionDao;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.Base64Util;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;

import java.io.File;
import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.VCard;

/**
 * @Description: 消息监听器
 */

public class MsgListener implements PacketListener {

    private Context context;
    /**
     * Both DAOs are created once per listener and reused for every packet.
     */
    private SessionDao sessionDao;
    private ChatMsgDao chatMsgDao;

    public MsgListener(Context context) {
        this.context = context;
        sessionDao = new SessionDao(context);
        chatMsgDao = new ChatMsgDao(context);
    }


    @Override
    public void processPacket(Packet packet) {
        Message msg = (Message) packet;
        try {
            LogUtils.logError("MsgListener", "message" + msg.toXML());
            String to = msg.getTo();
            String from = msg.getFrom();
            String content = msg.getBody();
            LogUtils.logError("私聊消息", "收到消息" + content);

            Session session = new Session();
            session.setJid(from);
            session.setFrom(from);
            String userName = "";
            VCard vCard = UserInfoManager.getInstance().getVCard(from);
            if (vCard != null && vCard.getNickName() != null) {
                userName = vCard.getNickName();
            } else {
                // Without a nickname, the JID's local part is used; for example, "abc@host/res"
                // gives "abc".
                userName = from.split("@")[0];
            }
            session.setUserName(userName);
            session.setTo(to);
            // Session unread count is set to 0 here, not incremented.
            session.setNotReadCount(0);
            session.setTime(DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));

            Msg m = new Msg();
            m.setToUser(to);
            m.setFromUser(from);
            m.setIsComing(0);
            m.setContent(content);
            m.setDate(DateFormatter.format(Calendar.getInstance(),
                    "yyyy-MM-dd HH:mm:ss"));
            m.setIsReaded("0");
            m.setBak1(userName);
            //判断消息类型
            if (msg.toXML().contains(FileExtenstion.elementName)) {// 是文件消息
                m.setType(2);
                String allMsg = msg.toXML();
                // Takes the text between the first "<image>" and "</image>" and strips the opening
                // tag, so "<image>xyz</image>" yields "xyz". If either tag is absent, indexOf
                // returns -1 and substring throws, which the catch below absorbs.
                String filePath = allMsg.substring(allMsg.indexOf("<image>"), allMsg.indexOf("</image>")).replace("<image>", "");
                // File.getName keeps only the last path segment, so "<name>a/b/pic.jpg</name>"
                // saves as "pic.jpg".
                String name = new File(allMsg.substring(allMsg.indexOf("<name>"), allMsg.indexOf("</name>")).replace("<name>", "")).getName();
                String savePath = FileUtils.saveToCacheDir(Base64Util.decode(filePath), name);
                m.setImgPath(savePath);
            } else {
                m.setType(0);
            }
            chatMsgDao.insertMsg(m);
            String userStr = from.substring(0, from.indexOf("@"));
            session.setType("msg_type_chat_one");
            session.setContent(content);
            // Sessions are matched on the (from, to) pair, so one session row is kept per sender
            // and recipient; a repeat message updates that row rather than adding another.
            if (sessionDao.existsSession(from, to)) {
                sessionDao.updateSession(session);
            } else {
                sessionDao.insertSession(session);
            }
            // The chat screen is told to reload only while ChatActivity is running; the
            // "addfriend" broadcast below is always sent, and the session list reloads on it.
            if (ActivityUtils.isRunning(context, "com.valnorix.cplusschool.IM.activity.ChatActivity")) {
                Intent intent = new Intent("com.android.im.msgoper");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            Intent intent = new Intent("com.android.im.addfriend");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
