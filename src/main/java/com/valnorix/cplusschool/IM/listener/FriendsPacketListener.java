/*
 * Handles every presence packet that MsfService routes here after login, turning friend-request
 * traffic and online changes into stored records and local broadcasts. It first drops packets
 * addressed to their own sender, and packets from a sender who already has an unhandled add-friend
 * request stored for the current user's JID. It then reads an optional message and display name
 * from the friend extension and prepares a Session record. The presence type decides the rest:
 * requests are stored and notified, acceptances are recorded through FriendManager, rejections are
 * answered with an unsubscribe and the friend removed, and availability changes refresh cached
 * friend state.
 */
package com.valnorix.cplusschool.IM.listener;

import app.common.util.DateUtil;
import app.chat.JidUtil;
import app.chat.XmppManager;
import app.analytics.DbHelper;
import app.resources.manager.FriendManager;
import app.resources.manager.NotificationHelper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * 处理好友请求和添加好友成功后的PRESENCE包处理
 */

public class FriendsPacketListener implements PacketListener {


    /**
     * The owning service, used as the Context for FriendManager, preferences, notifications and
     * LocalBroadcastManager.
     */
    MsfService mService;

    public FriendsPacketListener(MsfService service) {
        mService = service;
    }

    /**
     * Cuts the resource off the sender's full JID to get the key used by the roster and
     * friendCache, for example "s1_ab@host/iphone" gives "s1_ab@host". The cached friend is
     * rebuilt from the roster entry only when that key is already cached, so unknown senders are
     * never added here. The UI is then refreshed through either a full FriendManager reload or an
     * updatefriend broadcast.
     */
    private void updatePresence(Presence presence) {
        String fullfrom = presence.getFrom();
        String from = fullfrom.substring(0, fullfrom.indexOf("/"));
        if (from == null) {
            return;
        }
        Roster rt = XmppManager.getInstance().getConnection().getRoster();
        RosterEntry re = rt.getEntry(from);

        if (FriendManager.getInstance(mService).friendCache.containsKey(from)) {
            FriendManager.getInstance(mService).friendCache.put(from,
                    FriendManager.getInstance(mService).buildFriend(re, rt));
        }

        // The result of this call on NewMainActivity.class picks the path: false reloads
        // FriendManager directly, true sends the broadcast with both update flags instead.
        if (!com.ab.global.a_2.c().c(NewMainActivity.class)) {
            FriendManager.getInstance(mService).reload();
        } else {
            Intent intent = new Intent("com.android.im.updatefriend");
            intent.putExtra("update", true);
            intent.putExtra("updateFriendList", true);
            LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
        }
    }

    @Override
    public void processPacket(Packet packet) {
        //忽略发送方与接收方相同的包
        if (packet.getFrom().equals(packet.getTo())) {
            return;
        }
        // myJid is written by MsfService.login after authentication, so it identifies the current
        // user in the pending-request query below.
        String jid = new SharePreferenceUtils(mService).getString("myJid", "");
        // Counts stored add-friend requests from this sender to this user that still have
        // isdispose "0". Because the check runs before the presence type is read, every presence
        // from that sender is dropped while such a request is pending, including repeated
        // subscribe packets.
        long count = DbHelper.queryCount(new QueryBuilder<FriendRequest>(
                FriendRequest.class)
                .whereEquals("type", "msg_type_add_friend")
                .whereAppendAnd()
                .whereEquals("isdispose", "0")
                .whereAppendAnd()
                .whereEquals("session_to",
                        jid)
                .whereAppendAnd()
                .whereEquals("session_from",
                        packet.getFrom()));
        if (count > 0) {
            return;
        }
        if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            Collection<PacketExtension> pas = presence.getExtensions();
            String from = "";
            String msg = null;
            DefaultPacketExtension dpe = null;
            // When several extensions share the friend element name, the last one wins. If none is
            // found, msg stays null and from stays "", so the notification title and user name can
            // be empty.
            if (pas != null && pas.size() != 0) {
                for (PacketExtension pe : pas) {
                    if (pe.getElementName().equals(FriendExtenstion.elementName)) {
                        dpe = (DefaultPacketExtension) pe;
                    }
                }
                if (dpe != null) {
                    if (!TextUtils.isEmpty(dpe.getValue("msg"))) {
                        msg = dpe.getValue("msg");
                    }
                    if (!TextUtils.isEmpty(dpe.getValue("fromName"))) {
                        from = dpe.getValue("fromName");
                    }
                }
            }
            // The names are reversed on purpose: jidTo holds the remote sender and jidFrom the
            // local recipient. Session jid and from are the remote user, so each session is keyed
            // by the other party.
            String jidTo = presence.getFrom();
            String jidFrom = presence.getTo();
            Session _session = new Session();
            _session.setJid(jidTo);
            _session.setFrom(jidTo);
            _session.setTo(jidFrom);
            _session.setNotReadCount(0);
            // Session time has minute precision, while the FriendRequest below stores seconds
            // through DateUtil.
            _session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            // 好友请求
            if (presence.getType().equals(Presence.Type.subscribe)) {
                // A JpushBean record is saved only when the same NewMainActivity check used in
                // updatePresence returns false.
                if (!com.ab.global.a_2.c().c(NewMainActivity.class)) {
                    JpushBean pushBean = new JpushBean();
                    pushBean.setfId("41");
                    pushBean.setjContent("好友请求");
                    DbHelper.save(pushBean);
                }
                // Default text when the extension carried no msg. The notification body is then
                // the display name, a comma and this text, and tapping it opens
                // FriendRequestListActivity for jidTo.
                if (msg == null) {
                    msg = "请求添加您为好友";
                }
                // 获取到消息,在通知栏显示提示
                NotificationHelper.getInstance(mService).notify(from,
                        from + "," + msg, FriendRequestListActivity.class, jidTo);
                _session.setUserName(from);
                _session.setType("msg_type_add_friend");
                if (msg == null) {
                    _session.setContent(msg);
                } else {
                    _session.setContent(msg);
                }
                // isdispose "0" marks the request as pending. This is the value the check at the
                // top of processPacket matches, so later presences from this sender are ignored
                // until the value changes.
                _session.setIsdispose("0");
                DbHelper.save(_session);
                // A separate FriendRequest row mirrors the session, with the display name used as
                // both user name and remark name.
                FriendRequest friendrequest = new FriendRequest();
                friendrequest.setJid(jidTo);
                friendrequest.setFrom(jidTo);
                friendrequest.setTo(jidFrom);
                friendrequest.setUserName(from);
                if (msg == null) {
                    friendrequest.setContent(msg);
                } else {
                    friendrequest.setContent(msg);
                }
                friendrequest.setRemarkName(from);
                friendrequest.setType("msg_type_add_friend");
                friendrequest.setContent(msg);
                friendrequest.setTime(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
                friendrequest.setIsdispose("0");
                DbHelper.save(friendrequest);
                if (!com.ab.global.a_2.c().c(NewMainActivity.class)) {
                    Intent intent = new Intent(
                            AppConfig.refreshFunctionAction);
                    intent.putExtra("isRefresh", true);
                    LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                }
                // The updatefriend broadcast is always sent for a request, whereas the refresh
                // action above is sent only when the check returns false.
                Intent updateFriendIntent = new Intent("com.android.im.updatefriend");
                updateFriendIntent.putExtra("update", true);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(updateFriendIntent);
            } else if (presence.getType().equals(Presence.Type.subscribed)) {
                // 添加成功
                SharePreferenceUtils sp = new SharePreferenceUtils(mService);
                // The new friend is added with schoolCode in two argument slots, the user part
                // taken from jidTo by JidUtil.parseSuffix, and the group "我的好友".
                String schoolCode = sp.getString("schoolCode", "");
                String username = JidUtil
                        .parseSuffix(jidTo);
                FriendManager.getInstance(mService).addFriend(jidTo,
                        from, schoolCode, schoolCode, username, "我的好友");
                UserInfoBean child = FriendManager.getInstance(mService)
                        .getFriend(jidTo);
                // The freshly stored friend is cached under the session's from value, which equals
                // jidTo.
                FriendManager.getInstance(mService).friendCache.put(_session.getFrom(), child);
                _session.setUserName(from);
                _session.setType("msg_type_chat_one");
                _session.setContent("我们已经是好友了,快来和我聊天吧！");
                // The session becomes an ordinary one-to-one chat with a canned greeting and
                // isdispose "1", so it no longer counts as a pending request.
                _session.setIsdispose("1");
                DbHelper.save(_session);
                Intent intent = new Intent("com.android.im.addfriend");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
            } else if (presence.getType().equals(
                    Presence.Type.unsubscribe)) {
                // 删除成功
                Intent intent = new Intent(
                        "com.android.im.updatefriend");
                // An incoming unsubscribe only asks the friend list to refresh and changes no
                // local data.
                intent.putExtra("updateFriendList", true);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);

            } else if (presence.getType().equals(
                    Presence.Type.unsubscribed)) {
                // 被移除好友
                _session.setUserName(from);
                // A rejection is kept as a session with isdispose "3" so it stays apart from
                // pending ("0") and accepted ("1") entries.
                _session.setType("msg_type_add_friend_fail");
                _session.setContent("抱歉,对方拒绝添加好友");
                _session.setIsdispose("3");
                DbHelper.save(_session);
                if (FriendManager.getInstance(mService).friendCache
                        .containsKey(_session.getFrom())) {
                    FriendManager.getInstance(mService).friendCache
                            .remove(_session.getFrom());
                }
                // Replies with an unsubscribe of our own that carries the user's ROLE_USERNAME as
                // fromName. The other side reads that name through the same extension this
                // listener parses.
                Packet unsubscribePacket = new Presence(
                        Presence.Type.unsubscribe);
                unsubscribePacket.setTo(jidTo);
                FriendExtenstion fe = new FriendExtenstion();
                fe.setFromNameText(new SharePreferenceUtils(mService).getString("ROLE_USERNAME", ""));
                unsubscribePacket.addExtension(fe);
                XmppManager.getInstance().getConnection().sendPacket(unsubscribePacket);

                // The friend is removed only after the unsubscribe is sent, and then both the
                // addfriend and updatefriend receivers are told to refresh.
                FriendManager.getInstance(mService).removeFriend(
                        jidTo);
                Intent intent = new Intent("com.android.im.addfriend");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                Intent updateFriendIntent = new Intent(
                        "com.android.im.updatefriend");
                updateFriendIntent.putExtra("updateFriendList", true);
                LocalBroadcastManager.getInstance(mService).sendBroadcast(updateFriendIntent);
            } else if (presence.getType().equals(Presence.Type.unavailable)) {
                // Available and unavailable share this code: the cache is refreshed, then the
                // stored UserInfoBean keyed by the bare JID gets isAvailable. That value is false
                // here and true in the branch below.
                updatePresence(presence);
                UserInfoBean userInfoBean = DbHelper.queryById(presence.getFrom().split("/")[0], UserInfoBean.class);
                if (userInfoBean != null) {
                    userInfoBean.setAvailable(presence.isAvailable());
                    DbHelper.update(userInfoBean);
                }
            } else if (presence.getType().equals(Presence.Type.available)) {
                updatePresence(presence);
                UserInfoBean userInfoBean = DbHelper.queryById(presence.getFrom().split("/")[0], UserInfoBean.class);
                if (userInfoBean != null) {
                    userInfoBean.setAvailable(presence.isAvailable());
                    DbHelper.update(userInfoBean);
                }
            } else {
                // Remaining types, such as error, are only logged.
                LogUtils.logError("FriendsPacketListener", "其他状态");
            }
        }
    }
}
