/*
 * Exercises the campus chat end to end under Robolectric: the app's MsfService logs in to a real
 * XMPP server, while a second Smack connection for FRIEND plays the other user. setUp waits for
 * the app's start-up work, resets both accounts and signs ME in. Each test then starts the service
 * through startChat, drives the screens, and checks either what the friend's connection receives
 * or what the app shows after the friend sends. Waiting always goes through AppSession.waitFor, so
 * the main looper keeps running while XMPP packets arrive on other threads, and tearDown destroys
 * the service and disconnects every friend client.
 */
package com.valnorix.cplusschool.IM;

import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.IM.ImSupport.FRIEND;
import static com.valnorix.cplusschool.IM.ImSupport.FRIEND_NAME;
import static com.valnorix.cplusschool.IM.ImSupport.ME;
import static com.valnorix.cplusschool.IM.ImSupport.MY_NAME;
import static com.valnorix.cplusschool.IM.ImSupport.openChatTile;
import static com.valnorix.cplusschool.IM.ImSupport.jid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.DbHelper;
import app.chat.XmppManager;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.IM.activity.AddFriendActivity;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The campus chat (home tile 41, MsfService) against the real XMPP server and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * As a ClassRule it reseeds the backend once per class, not before each test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Every XMPP client a test opens, kept so that tearDown disconnects them even after a failed
     * assertion.
     */
    private final List<XMPPConnection> clients = new ArrayList<>();
    /**
     * Stays null when a test never starts the chat, which tearDown checks for.
     */
    private ServiceController<MsfService> chat;

    @Before
    public void setUp() throws Exception {
        // Must come before signIn, so that the start-up database work cannot land during the chat
        // login.
        appStarted();
        ImSupport.reset(ME);
        ImSupport.reset(FRIEND);
        ImSupport.signIn(ME, MY_NAME);
    }

    @After
    public void tearDown() {
        if (chat != null) {
            chat.destroy();
        }
        for (XMPPConnection c : clients) {
            c.disconnect();
        }
    }

    /**
     * Lets the app's start-up work end before the user signs in, as on a device: the push registration
     * (myjpush.MyReceiver) and BaseApplication's start task each choose their database in DbHelper, and
     * either, landing during the chat login, closed the database under MsfService's login thread.
     */
    private static void appStarted() throws InterruptedException {
        // Runs what start-up posted to the main thread, so the start task has been queued on the
        // serial executor before the marker task below.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch started = new CountDownLatch(1);
        // AsyncTask.execute runs its tasks one after another: this runs after the start task
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        assertTrue("app start task", started.await(30, TimeUnit.SECONDS));
        // Lets results that the start task posted back to the main thread run before setUp
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private XMPPConnection friend() throws Exception {
        // Connects as FRIEND with resource "test", which differs from the "iphone" resource the
        // app's connection uses.
        XMPPConnection c = ImSupport.client(FRIEND, "test", true);
        clients.add(c);
        return c;
    }

    /**
     * Starts MsfService as NewMainActivity does (isTalk 1) and waits for its login broadcast; the service is
     * kept first, so that tearDown ends it (and its connection) even when the login fails.
     */
    private ServiceController<MsfService> startChat() {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        // Registered before the service starts so that the login broadcast cannot be missed; a
        // null in result means no answer has come yet.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getBooleanExtra("isLoginSuccess", false));
            }
        }, new IntentFilter("com.android.im.is_login_success"));
        chat = Robolectric.buildService(MsfService.class, new Intent(context, MsfService.class));
        // startCommand passes flags 0 and start id 1.
        chat.create().startCommand(0, 1);
        waitFor(() -> result.get() != null);
        // A broadcast whose isLoginSuccess is false or absent fails the test here.
        assertTrue("chat login", result.get());
        // the login ends with the faces loaded for the chat screens
        waitFor(() -> !app.chat.FaceGridFactory.emojiList.isEmpty());
        return chat;
    }

    /** The next packet the other client got, while the app's main thread runs on. */
    private static Packet next(PacketCollector collector) {
        final Packet[] got = new Packet[1];
        // pollResult does not block, so the collector is polled frame by frame instead of holding
        // the main thread in a blocking read.
        waitFor(() -> (got[0] = collector.pollResult()) != null);
        return got[0];
    }

    /** The chat screen with the friend, on top. */
    private static ChatActivity chatWithFriend() {
        ChatActivity screen = AppSession.open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("jid", jid(FRIEND)).putExtra("userName", FRIEND_NAME));
        ImSupport.onTop(ChatActivity.class);
        return screen;
    }

    @Test
    public void logsInToTheChatServerAndOpensTheChatTile() {
        chat = startChat();
        // The service stores the bare JID under myJid, while the connection's user carries the
        // resource "iphone".
        assertEquals(jid(ME), new SharePreferenceUtils(RuntimeEnvironment.getApplication()).getString("myJid", ""));
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        assertTrue(connection.isAuthenticated());
        assertEquals(jid(ME) + "/iphone", connection.getUser());

        MainActivity main = openChatTile();
        // The tile opens on the news tab, which shows its empty placeholder when there are no
        // sessions yet.
        assertTrue(main.findViewById(R.id.tv_im_tab_news).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_message).getVisibility());
    }

    @Test
    public void sendsAFriendRequestFoundBySearch() throws Exception {
        XMPPConnection friend = friend();
        // The collector exists before the app logs in, so no presence from the app can arrive
        // before it.
        PacketCollector requests = friend.createPacketCollector(new PacketTypeFilter(Presence.class));
        chat = startChat();

        MainActivity main = openChatTile();
        main.findViewById(R.id.tv_im_tab_contacts).performClick();
        main.findViewById(R.id.iv_friend_request_add).performClick();
        // The intent is read from the shadow without waiting, so the tap has to start the screen
        // synchronously.
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchFriendListActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchFriendListActivity search = Robolectric.buildActivity(SearchFriendListActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_friend_text)).setText(FRIEND_NAME);
        search.findViewById(R.id.tv_search_friend_search).performClick();
        ListView list = search.findViewById(R.id.lv_search_friend_list);
        // The search answer comes back asynchronously; exactly one hit is expected for
        // FRIEND_NAME.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, so the test does not depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        TextView add = row.findViewById(R.id.tv_request_add);
        assertEquals("添加", add.getText().toString());
        add.performClick();

        Intent addIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(jid(FRIEND), addIntent.getStringExtra("user"));
        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class, addIntent).setup().get();
        ((EditText) addFriend.findViewById(R.id.et_friend_request_content)).setText("我是张同学");
        addFriend.findViewById(R.id.iv_friend_request_send).performClick();
        // Sending closes the add screen at once, before the friend has received the request.
        assertTrue(addFriend.isFinishing());

        Presence request;
        // The friend also receives ordinary availability presences from the app, so those are
        // skipped until the subscribe request arrives.
        do {
            request = (Presence) next(requests);
        } while (request.getType() != Presence.Type.subscribe);
        assertEquals(jid(ME), request.getFrom());
        // The request text and the sender's name travel inside the presence's extension, so they
        // are checked in its XML.
        assertTrue(request.toXML(), request.toXML().contains("我是张同学"));
        assertTrue(request.toXML(), request.toXML().contains(MY_NAME));
    }

    @Test
    public void acceptsAFriendRequestAndListsTheFriend() throws Exception {
        chat = startChat();
        XMPPConnection friend = friend();
        // Manual mode stops Smack from answering subscription requests by itself, so the test
        // sends the subscribed answer further down.
        friend.getRoster().setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.manual);
        PacketCollector answers = friend.createPacketCollector(new PacketTypeFilter(Presence.class));
        MainActivity main = openChatTile();
        main.findViewById(R.id.tv_im_tab_contacts).performClick();

        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(jid(ME));
        FriendExtenstion note = new FriendExtenstion();
        note.setMsgText("一起学习吧");
        note.setFromNameText(FRIEND_NAME);
        subscribe.addExtension(note);
        friend.sendPacket(subscribe);
        // The app stores the incoming request in its database and then updates the badge; the test
        // waits for both.
        waitFor(() -> DbHelper.queryAll(FriendRequest.class).size() == 1);
        TextView badge = main.findViewById(R.id.tv_friend_request_number);
        waitFor(() -> "1".equals(badge.getText().toString()));

        main.findViewById(R.id.ll_friend_request).performClick();
        Intent requestsIntent = shadowOf(main).getNextStartedActivity();
        FriendRequestListActivity requests = Robolectric.buildActivity(FriendRequestListActivity.class, requestsIntent).setup().get();
        ListView list = requests.findViewById(R.id.lv_friend_request_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(FRIEND_NAME, ((TextView) row.findViewById(R.id.tv_friend_name)).getText().toString());
        assertEquals("一起学习吧", ((TextView) row.findViewById(R.id.tv_friend_content)).getText().toString());
        row.findViewById(R.id.tv_friend_agree).performClick();

        Presence answer;
        // Skips other presences until the app's subscribed answer arrives.
        do {
            answer = (Presence) next(answers);
        } while (answer.getType() != Presence.Type.subscribed);
        assertEquals(jid(ME), answer.getFrom());
        // the app asks back for the friend's presence; the friend agrees as the app does
        Presence askBack;
        // After agreeing, the app sends its own subscribe; only the friend's subscribed reply to
        // it completes the subscription in both directions.
        do {
            askBack = (Presence) next(answers);
        } while (askBack.getType() != Presence.Type.subscribe);
        Presence agree = new Presence(Presence.Type.subscribed);
        agree.setTo(jid(ME));
        FriendExtenstion agreeNote = new FriendExtenstion();
        agreeNote.setMsgText("一起学习吧");
        agreeNote.setFromNameText(FRIEND_NAME);
        agree.addExtension(agreeNote);
        friend.sendPacket(agree);
        // the roster has the friend once the server confirmed the entry; the contact list shows it when opened again
        waitFor(() -> {
            // One group holding one user means the roster entry for FRIEND has reached the app's
            // contact repository.
            List<com.valnorix.cplusschool.IM.beans.Group> groups =
                    app.im.core.chat.contact.ContactRepository.getInstance(RuntimeEnvironment.getApplication()).groups;
            return groups.size() == 1 && groups.get(0).getUsers().size() == 1;
        });
        main = openChatTile();
        main.findViewById(R.id.tv_im_tab_contacts).performClick();
        ExpandableListView friends = main.findViewById(R.id.iphone_tree_view);
        waitFor(() -> friends.getExpandableListAdapter() != null && friends.getExpandableListAdapter().getGroupCount() == 1
                && friends.getExpandableListAdapter().getChildrenCount(0) == 1);
        // The child view comes from the adapter, and hasText matches by containment, so the row
        // may hold more text than the name.
        View child = friends.getExpandableListAdapter().getChildView(0, 0, true, null, friends);
        assertTrue(hasText(child, FRIEND_NAME));
    }

    @Test
    public void chatsOneToOneWithTextAndEmoji() throws Exception {
        XMPPConnection friend = friend();
        PacketCollector inbox = friend.createPacketCollector(new PacketTypeFilter(Message.class));
        chat = startChat();
        ChatActivity screen = chatWithFriend();

        EditText input = screen.findViewById(R.id.input_sms);
        input.setText("你好");
        // The cursor is moved to the end so that the face is inserted after the typed text, giving
        // "你好[微笑]".
        input.setSelection(input.length());
        ViewPager faces = screen.findViewById(R.id.face_viewpager);
        assertFalse(faces.isShown()); // the face panel opens on the face button only
        screen.findViewById(R.id.image_face).performClick();
        waitFor(() -> faces.isShown() && faces.getChildCount() > 0); // laid out as it opens
        GridView page = (GridView) faces.getChildAt(0);
        // The first face on the first page is tapped through the grid's item click, the path a
        // user's tap takes.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("你好[微笑]", input.getText().toString());
        screen.findViewById(R.id.send_sms).performClick();

        // The app sends from its full JID with a resource, hence startsWith on the bare JID.
        Message sent = (Message) next(inbox);
        assertEquals("你好[微笑]", sent.getBody());
        assertTrue(sent.getFrom().startsWith(jid(ME)));
        ListView messages = screen.findViewById(R.id.lv_chat_list);
        assertEquals(1, messages.getAdapter().getCount());
        // The sent message shows at once as a row of type 1, while the friend's reply below has
        // type 0.
        assertEquals(1, ((Msg) messages.getAdapter().getItem(0)).getType());

        friend.sendPacket(ImSupport.message(jid(ME), "收到[大笑]", FRIEND_NAME));
        waitFor(() -> messages.getAdapter().getCount() == 2);
        Msg received = (Msg) messages.getAdapter().getItem(1);
        assertEquals("收到[大笑]", received.getContent());
        assertEquals(0, received.getType());
    }

    @Test
    public void sendsAndReceivesImages() throws Exception {
        XMPPConnection friend = friend();
        PacketCollector inbox = friend.createPacketCollector(new PacketTypeFilter(Message.class));
        chat = startChat();
        ChatActivity screen = chatWithFriend();

        // A real 40 by 30 pixel PNG is written so that the app has a decodable file to upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.tv_pic).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Answers the picker's request as the picker screen would, with the chosen path under
        // imgList.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imgList", picked));

        Message sent = (Message) next(inbox);
        assertEquals("[图片]", sent.getBody());
        String xml = sent.toXML();
        // The upload URL sits in an <image> element of the message XML; 7 is the length of
        // "<image>", so the substring starts right after the tag.
        String url = xml.substring(xml.indexOf("<image>") + 7, xml.indexOf("</image>"));
        // The URL points at the campus server the rule started.
        assertTrue(url, url.startsWith(CampusServerRule.baseUrl()));
        ListView messages = screen.findViewById(R.id.lv_chat_list);
        waitFor(() -> messages.getAdapter().getCount() == 1);
        // A sent image has row type 3, and a received one type 2, as checked below.
        assertEquals(3, ((Msg) messages.getAdapter().getItem(0)).getType());

        Message image = new Message(jid(ME), Message.Type.chat);
        image.setBody("[图片]");
        FileExtenstion attachment = new FileExtenstion();
        attachment.setUrlText(CampusServerRule.baseUrl() + "/files/friend.png");
        attachment.setNameText("friend.png");
        attachment.setFromNameText(FRIEND_NAME);
        image.addExtension(attachment);
        friend.sendPacket(image);
        waitFor(() -> messages.getAdapter().getCount() == 2);
        Msg received = (Msg) messages.getAdapter().getItem(1);
        assertEquals(2, received.getType());
        assertEquals(CampusServerRule.baseUrl() + "/files/friend.png", received.getImgPath());
    }

    @Test
    public void chatsInTheGroupRoom() throws Exception {
        chat = startChat();
        // Waits until the app has joined exactly one room, which the friend then enters.
        waitFor(() -> XmppManager.getInstance().getJoinedRooms().size() == 1);
        String room = "jk2301@conference.chat.example";
        XMPPConnection friend = friend();
        MultiUserChat friendRoom = new MultiUserChat(friend, room);
        DiscussionHistory none = new DiscussionHistory();
        // History is capped at 0 stanzas, so the friend does not receive earlier room messages
        // that would mix with the ones counted below.
        none.setMaxStanzas(0);
        // The friend joins under the nickname "cloudtop_" plus its account, with a 10 s timeout.
        friendRoom.join("cloudtop_" + FRIEND, null, none, 10000);

        MainActivity main = openChatTile();
        main.findViewById(R.id.tv_im_tab_groups).performClick();
        ListView rooms = main.findViewById(R.id.lv_multichat_room);
        // Checks laid-out children rather than the adapter, so the row exists as a view to be
        // clicked.
        waitFor(() -> rooms.getChildCount() == 1);
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        Intent roomIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(room, roomIntent.getStringExtra("jid"));
        MultiChatActivity screen = Robolectric.buildActivity(MultiChatActivity.class, roomIntent).setup().get();
        ImSupport.onTop(MultiChatActivity.class);

        EditText input = screen.findViewById(R.id.input_sms);
        input.setText("大家好");
        screen.findViewById(R.id.send_sms).performClick();
        input.setText("我是张同学");
        screen.findViewById(R.id.send_sms).performClick();
        // the room passes on a sender's messages in order: the first came once if the second follows it
        List<String> sent = new ArrayList<>();
        do {
            // nextMessage returns null after 10 s with no message, which fails the assertNotNull.
            Message m = friendRoom.nextMessage(10000);
            assertNotNull(m);
            // Only messages from the app's nickname count; anything else relayed by the room is
            // ignored.
            if ((room + "/cloudtop_" + ME).equals(m.getFrom())) {
                sent.add(m.getBody());
            }
        } while (!sent.contains("我是张同学"));
        // The exact list fails on a duplicate or on a swap of the two messages.
        assertEquals(java.util.Arrays.asList("大家好", "我是张同学"), sent);

        friendRoom.sendMessage("欢迎");
        ListView messages = screen.findViewById(R.id.lv_chat_list);
        // The app's list holds its own two messages and then the friend's welcome, in that order.
        waitFor(() -> messages.getAdapter().getCount() == 3);
        assertEquals("大家好", ((Msg) messages.getAdapter().getItem(0)).getContent());
        assertEquals("我是张同学", ((Msg) messages.getAdapter().getItem(1)).getContent());
        Msg received = (Msg) messages.getAdapter().getItem(2);
        assertEquals("欢迎", received.getContent());
        // A group message records the sender's room nickname, not the sender's JID.
        assertEquals("cloudtop_" + FRIEND, received.getFromUser());
        friendRoom.leave();
    }

    @Test
    public void receivesTheMessagesSentWhileOffline() throws Exception {
        XMPPConnection friend = friend();
        // Sent before the app logs in, so the server has to keep it while ME is offline.
        friend.sendPacket(ImSupport.message(jid(ME), "你不在的时候我来过", FRIEND_NAME));
        // Half a second for the server to store the message before the app logs in; unlike the
        // next test, no round trip confirms that it was kept.
        Thread.sleep(500);

        chat = startChat();
        MainActivity main = openChatTile();
        ListView sessions = main.findViewById(R.id.lv_news);
        // The offline message shows up as one session row on the news tab.
        waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertTrue(hasText(row, "你不在的时候我来过"));
    }

    /** A message without the app's extensions, as any other client sends it, is kept too while the user is away. */
    @Test
    public void receivesAPlainMessageSentWhileOffline() throws Exception {
        XMPPConnection friend = friend();
        Message plain = new Message(jid(ME), Message.Type.chat);
        plain.setBody("明天一起去图书馆");
        friend.sendPacket(plain);
        // the server answers the friend's next request after it has kept the message
        ServiceDiscoveryManager.getInstanceFor(friend).discoverInfo(XmppManager.DOMAIN);

        chat = startChat();
        MainActivity main = openChatTile();
        ListView sessions = main.findViewById(R.id.lv_news);
        waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertTrue(hasText(row, "明天一起去图书馆"));
    }

    @Test
    public void isLoggedOutWhenTheAccountLogsInElsewhere() throws Exception {
        chat = startChat();
        // -1 means that no connectionListener broadcast has arrived yet.
        final AtomicInteger state = new AtomicInteger(-1);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                state.set(intent.getIntExtra("is_online", -1));
            }
        }, new IntentFilter("com.android.im.connectionListener"));

        // A second login as ME with resource "iphone", the one the app's connection uses,
        // conflicts with the app's session, so the server closes it.
        clients.add(ImSupport.client(ME, "iphone", true));
        waitFor(() -> state.get() != -1);
        // 0 in is_online reports the app as offline, and its connection has closed as well.
        assertEquals(0, state.get());
        assertFalse(XmppManager.getInstance().getConnection().isConnected());
    }

    private static boolean hasText(View view, String text) {
        // Matches by containment and, unlike AppSession.findText, ignores whether the view is
        // shown, since rows built by getView are not attached to a window.
        return AppSession.find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
    }
}
