/*
 * Lets the user send a friend request to the contact whose JID arrives in the intent extra "user".
 * Tapping send builds an XMPP subscribe presence addressed to that JID. It attaches an extension
 * with the typed note and the sender's name read from preferences under "ROLE_USERNAME", and sends
 * it over the shared XmppManager connection. The activity then reports RESULT_OK to its caller and
 * closes. The return button closes it without sending anything.
 */
package com.valnorix.cplusschool.IM.activity;

import app.chat.XmppManager;
import app.im.core.xmpp.user.FriendCache;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * 描述：添加好友页面
 */

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Return and send are the only views wired to onClick; the extra edit found in initView gets
     * no listener.
     */
    private ImageView returnButton;
    private TextView sendButton;
    private EditText contentEdit;
    /**
     * Defaults to "", but initView overwrites it with the intent extra, which may be null if the
     * caller passed no "user".
     */
    private String friendJid = "";

    /**
     * Runs on the click thread and calls sendPacket directly, so it assumes XmppManager already
     * holds a live connection.
     */
    private void sendRequest(String jid) {
        String content = contentEdit.getText().toString();
        XMPPConnection con = XmppManager.getInstance().getConnection();
        // 新的好友申请
        Presence subscription = new Presence(Presence.Type.subscribe);
        subscription.setTo(jid);
        FriendExtenstion friendExtenstion = new FriendExtenstion();
        // The note may be empty; it is sent as typed, with no length or blank check.
        friendExtenstion.setMsgText(content);
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        friendExtenstion.setFromNameText(sharePreferenceUtils.getString("ROLE_USERNAME", ""));
        subscription.addExtension(friendExtenstion);

        // The request is sent before any cache or UI work, so a later failure there does not stop
        // it going out.
        con.sendPacket(subscription);
        // Looks up the target's info and stores that result under the same JID in the shared
        // userInfoMap.
        UserInfoBean userInfoBean = FriendCache.getInstance(this).getUserInfo(jid);
        FriendCache.getInstance(this).userInfoMap.put(jid, userInfoBean);
        MessageUtils.getInstance().showToastInContext(this, "添加好友请求已发送");
        // Setting RESULT_OK before finish lets the caller of startActivityForResult know a request
        // went out.
        setResult(RESULT_OK);
        finish();
    }

    private void initView() {
        friendJid = getIntent().getStringExtra("user");
        returnButton = findViewById(R.id.iv_friend_request_return);
        sendButton = findViewById(R.id.iv_friend_request_send);
        contentEdit = findViewById(R.id.et_friend_request_content);
        EditText commonEdit = findViewById(R.id.et_friend_request_common);

        // Must run after the findViewById calls, because setListener attaches click handlers to
        // returnButton and sendButton.
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_friend_request_return:
                finish();
                break;
            case R.id.iv_friend_request_send:
                sendRequest(friendJid);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_request_add);
        initView();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }
}
