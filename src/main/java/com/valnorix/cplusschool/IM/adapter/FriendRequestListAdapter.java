/*
 * Shows friend requests as rows in a swipeable list and lets the user accept pending ones. Each
 * row shows the sender's name and message, plus either an accept button or a status label.
 * Accepting sends an XMPP "subscribed" presence that carries the user's stored name and the
 * request text. It then records the friend, marks and saves the request as handled, and creates a
 * chat session with a greeting. Finally it caches the user info, sends two local broadcasts and
 * redraws the list. The adapter keeps a reference to the list it was given, so changing a
 * request's status in place shows up on the next redraw.
 */
package com.valnorix.cplusschool.IM.adapter;

import app.chat.XmppManager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.BaseSwipeAdapter;
import com.valnorix.cplusschool.View.SwipeView.SwipeItem;

import edu.cn.sdcetCSchool.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import app.analytics.DbHelper;
import app.lib.im.chat.data.UserDataManager;
import app.im.core.xmpp.user.FriendCache;

public class FriendRequestListAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<FriendRequest> requests;

    public FriendRequestListAdapter(Context context, List<FriendRequest> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SwipeItem getSwipeItem(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // Stays false when a new row view is inflated and becomes true when a recycled view is
        // reused; the value is passed to SwipeItem.
        boolean switchable=false;
        if (converView == null) {
            holder = new ViewHolder();
            converView = View.inflate(context, R.layout.im_friend_request_list_item, null);
            holder.nameText = (TextView) converView.findViewById(R.id.tv_friend_name);
            holder.contentText = (TextView) converView.findViewById(R.id.tv_friend_content);
            holder.agreeButton = (TextView) converView.findViewById(R.id.tv_friend_agree);
            holder.agreedText = (TextView) converView.findViewById(R.id.tv_friend_agreed);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
            switchable=true;
        }
        final FriendRequest request = requests.get(position);
        // Runs on every bind, so the sender's cache entry is cleared each time the row is drawn,
        // not just once.
        FriendCache.of(context).clear(request.getFrom());
        holder.contentText.setText(request.getContent());
        holder.nameText.setText(request.getUserName());
        // The status codes are "0" pending, "1" accepted and "2" rejected. Any other value changes
        // no visibility or label, so a recycled row keeps what it showed for its previous request.
        if ("0".equals(request.getIsdispose())) {//未处理
            holder.agreedText.setVisibility(View.GONE);
            holder.agreeButton.setVisibility(View.VISIBLE);
            // The listener is set again on every bind so that a recycled view acts on the request
            // now at this position, not the one it showed before.
            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   acceptRequest(request);
                }
            });
        } else if ("1".equals(request.getIsdispose())) {//已同意
            holder.agreedText.setVisibility(View.VISIBLE);
            holder.agreeButton.setVisibility(View.GONE);
            holder.agreedText.setText("已同意");
        } else if ("2".equals(request.getIsdispose())) {//已拒绝
            holder.agreedText.setVisibility(View.VISIBLE);
            holder.agreeButton.setVisibility(View.GONE);
            holder.agreedText.setText("已拒绝");
        }
        return new SwipeItem(converView,switchable);
    }

    /**
     * The steps run in order: send the network acknowledgement, update local data, then notify
     * listeners and refresh.
     */
    private void acceptRequest(final FriendRequest request) {
        XMPPConnection connection = XmppManager.getInstance().getConnection();

        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(request.getFrom());
        FriendExtenstion extenstion = new FriendExtenstion();
        extenstion.setMsgText(request.getContent());
        // Fills the extension's sender name from the stored "ROLE_USERNAME" value, or "" if it is
        // not set.
        extenstion.setFromNameText(new SharePreferenceUtils(context).getString("ROLE_USERNAME", ""));
        subscribed.addExtension(extenstion);
        connection.sendPacket(subscribed); //同意添加好友回执


        String schoolCode = new SharePreferenceUtils(context).getString("schoolCode", "");
        // The stored school code is passed for two arguments and falls back to "" when it is
        // missing.
        UserDataManager.get(context).saveFriend(request.getFrom(), request.getUserName(), schoolCode, schoolCode, "我的好友");

        // This changes the object held in the list, so notifyDataSetChanged below redraws the row
        // with the "accepted" label instead of the button.
        request.setIsdispose("1");
        DbHelper.save(request);
        Session session = new Session();
        session.setJid(request.getJid());
        session.setFrom(request.getFrom());
        session.setTo(request.getTo());
        session.setNotReadCount(0L);
        // The timestamp is precise to the minute, in "yyyy-MM-dd HH:mm" form, using the device's
        // default time zone.
        session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        session.setUserName(request.getUserName());
        session.setType("msg_type_chat_one");
        session.setContent("我们已经是好友了，快来和我聊天吧！");
        session.setIsdispose("1");
        DbHelper.save(session);
        saveUserInfo(request);

        // Sent only through LocalBroadcastManager, so only receivers registered in this app for
        // these action strings will see either intent.
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Intent updateFriendIntent = new Intent("com.android.im.updatefriend");
        updateFriendIntent.putExtra("updateFriendList", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateFriendIntent);
        notifyDataSetChanged();
    }


    /**
     * Builds a UserInfoBean from the request's jid, name and sender, and stores it in the shared
     * user-info cache under the jid.
     */
    private void saveUserInfo(FriendRequest request) {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setJID(request.getJid());
        userInfoBean.setName(request.getUserName());
        userInfoBean.setFrom(request.getFrom());
        UserDataManager.get(context).userInfoCache.put(request.getJid(), userInfoBean);
    }

    /**
     * Holds the row's views so a recycled view can get them back from its tag without calling
     * findViewById again.
     */
    class ViewHolder {
        private TextView nameText;
        private TextView contentText;
        private TextView agreeButton;
        private TextView agreedText;
    }
}
