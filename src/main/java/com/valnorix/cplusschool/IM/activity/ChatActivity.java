/*
 * One-to-one chat screen between the local user (prefs "myJid") and a friend (intent extra "jid").
 * Messages come from the local database in pages of pageSize, newest first. They are prepended to
 * msgs, and a pull on the header loads older pages. Text and images are written to the database
 * and shown at once, then sent over XMPP on a background task, with a toast on failure. Images are
 * first uploaded over HTTP and sent as their returned URL. A local broadcast
 * "com.android.im.msgoper" forces a reload from the first page. Each load or send updates the
 * Session row and broadcasts "com.android.im.addfriend" so the session list refreshes. An emoji
 * pager with dot indicators is built once the emoji list is available.
 */
package com.valnorix.cplusschool.IM.activity;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;
import app.analytics.DbHelper;
import app.chat.ChatMessageSender;
import app.chat.DateFormatter;
import app.chat.FaceGridFactory;
import app.chat.JidUtil;
import app.chat.MucHelper;
import app.chat.XmppManager;
import app.im.core.xmpp.user.FriendCache;
import app.im.core.xmpp.manager.UserInfoManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.adapter.ChatListViewAdapter;
import com.valnorix.cplusschool.IM.adapter.FaceVPAdapter;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Base64Util;
import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SelectPicUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Must stay equal to the literal case 500 in onActivityResult, or picked images are ignored.
     */
    private static int REQUEST_PICK_IMAGE = 500;
    private EditText inputEdit;
    private ImageView faceButton;
    private LinearLayout faceContainer;
    private ViewPager faceViewPager;
    private LinearLayout faceDotsContainer;
    private ListView msgListView;
    private TextView sendButton;
    private ImageView picButton;
    private ImageView cameraButton;
    private ImageView returnButton;
    private TextView titleView;
    private String myJid;
    private String friendJid;
    private ChatListViewAdapter chatAdapter;// 消息视图的Adapter
    private List<Msg> msgs;// 消息对象数组
    /**
     * Written by sendText's worker thread and read in its onPostExecute; sendText resets it to
     * false before each send.
     */
    private boolean sent;
    private List<View> faceViews = new ArrayList<>();
    private AbPullToRefreshView refreshView;
    private VCard friendCard;
    private VCard myCard;
    private String friendName;
    /**
     * Equals the number of messages already in msgs, so the next page query skips exactly those
     * rows.
     */
    private int queryOffset = 0;// 标记当前用户查询数据库中消息条数的偏移量
    private int pageSize = 15;// 每页加载的数据条数
    public ArrayList<String> imageList = new ArrayList<String>();// 图片地址的列表
    public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();// 消息位置与在所有list中位置的对应关系
    private List<Map<String, String>> faceData;
    private SharePreferenceUtils prefs;

    /**
     * Decodes the file at url, compresses the bitmap, and returns its bytes as a Base64 string.
     */
    public String getImageBase64(String url){
        Bitmap decoded = BitmapUtils.decodeAndCompress(url);
        Bitmap compressed = BitmapUtils.compressBitmap(decoded);
        byte[] bytes = BitmapUtils.bitmapToByteArray(compressed);
        return Base64Util.encode(bytes);
    }


    @Override
    protected void init() {
        super.init();
        AsyncTask executor = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                friendCard = UserInfoManager.getInstance().getVCard(friendJid);
                myCard = UserInfoManager.getInstance().getVCard(myJid);
                // The name is read from the intent extra "userName" inside the worker, so
                // titleView and saveSession see it only once that task has run.
                friendName = getIntent().getStringExtra("userName");

            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                titleView.setText(friendName);

            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});
        receiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.android.im.msgoper");
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired. It is registered locally, as the senders broadcast, and its callbacks run on the
        // main thread, which lets onReceive call loadMessages and touch views.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        // The adapter and msgs must exist before loadMessages, which clears and fills them.
        chatAdapter = new ChatListViewAdapter(this);
        msgListView.setAdapter(chatAdapter);
        msgs = new ArrayList<>();
        loadMessages(false);
        // initFaces reads faceData.size(), so it runs here only when faceData is already filled.
        // If onCreate fell back to loadFaceData, that load calls initFaces when it finishes.
        if (null != faceData && faceData.size() > 0) {
            initFaces();
        }
        setListener();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is dropped before checking which request it answers.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Compresses the image behind the result URI to a file and uploads it; a missing or
            // unreadable file only shows a toast.
            case 803:
                Uri resultUri = SelectPicUtil.getResultUri(requestCode, resultCode);
                File file = null;
                if (null != resultUri && null != resultUri.getPath()) {
                    file = BitmapUtils.compressImageToFile(resultUri.getPath());
                    if (null != file && file.isFile()) {
                        LoadingDialog.show(this, 0, "图片正在发送...");
                        uploadImage(file);
                    } else {
                        MessageUtils.getInstance().showToastInContext(this, "换张图片试试");
                    }
                    LoadingDialog.dismiss(this);
                }

                break;
            case 500:
                // The picker returns paths in "imgList"; each is compressed and uploaded on its
                // own, so one bad image does not stop the rest.
                List<String> imgList = data.getStringArrayListExtra("imgList");
                if (imgList != null && imgList.size() > 0) {
                    for (String imagePath : imgList) {

                        File compressedFile = BitmapUtils.compressImageToFile(imagePath);
                        if (null != compressedFile && compressedFile.isFile()) {
                            uploadImage(compressedFile);
                        } else {
                            MessageUtils.getInstance().showToastInContext(this, "发送失败,换张图片试试");
                        }

                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pic:
                faceButton.setSelected(false);
                Intent intnet = new Intent(this, SelectPhotoActivity.class);
                // Limits one pick to at most 3 images, each of which becomes its own upload and
                // message.
                intnet.putExtra("maxImgCount", 3);
                intnet.putExtra(SelectPhotoActivity.ISSHOWCARA, false);
                startActivityForResult(intnet, REQUEST_PICK_IMAGE);
                break;
            case R.id.tv_camera:
                faceButton.setSelected(false);
                SelectPicUtil.takePhoto(this, false);

                break;
            case R.id.send_sms:
                String content = inputEdit.getText().toString();
                // Blank input sends nothing; sendText reads the same text again from the field.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                sendText();
                break;
            case R.id.input_sms:
                // A tap on the input box hides the emoji panel so the keyboard can take its place.
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.image_face:
                // When opening the panel, focus and the soft keyboard go away first, so the two do
                // not overlap.
                if (faceContainer.getVisibility() == View.GONE) {
                    inputEdit.clearFocus();
                    SystemUtils.hideSoftInputForView(inputEdit);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceButton.setSelected(true);
                } else {
                    faceContainer.setVisibility(View.GONE);
                    faceButton.setSelected(false);
                }
                break;
            case R.id.iv_chat_return:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        prefs = new SharePreferenceUtils(this);
        faceData = FaceGridFactory.emojiList;
        if (null == faceData || faceData.size() == 0) {
            // An empty or absent shared emoji list starts an async load that calls initFaces when
            // done; init then skips its own call.
            loadFaceData();
        }
        initViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Background callbacks that finish after this point see null msgs or chatAdapter;
        // sendImage checks for that.
        msgs = null;
        chatAdapter = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull on the header loads the next older page and keeps existing messages.
        loadMessages(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputEdit.clearFocus();
        SystemUtils.hideSoftInputForView(inputEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputEdit.clearFocus();
    }

    @Override
    protected void setListener() {
        super.setListener();

        faceButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                faceContainer.setVisibility(View.GONE);
                faceButton.setSelected(false);
                // Any focus change in the input hides the emoji panel and makes the list follow
                // new items to the bottom.
                msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
        msgListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    // When scrolling stops, emoji rendering is turned back on and the rows are
                    // redrawn.
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        chatAdapter.setEditable(false);
                        chatAdapter.setEmojiEnabled(true);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Once the user drags the list, auto-scroll is turned off so new rows do
                        // not jump the view away from older messages.
                        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        // Drops pending work posted to the adapter's handler while the user is
                        // scrolling.
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.setEditable(false);
                        chatAdapter.setEmojiEnabled(false);
                        SystemUtils.hideSoftInputForView(inputEdit);
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 加载表情数据
     */
    private void loadFaceData() {
        AsyncTask executor = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            private List<Map<String, String>> loaded;

            @Override
            public void doInBackground() {
                super.doInBackground();
                try {
                    // The 500 ms delay gives a chance for another loader to fill
                    // FaceGridFactory.emojiList before this one reads it again.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loaded = FaceGridFactory.emojiList;
                if (null == loaded || loaded.size() == 0) {
                    loaded = FaceGridFactory.getInstance().loadEmojis(ChatActivity.this);
                }

            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                faceData = loaded;
                // A null result skips building the pager; an empty list still calls initFaces,
                // which then asks for a page count for zero items.
                if (null != faceData) {
                    initFaces();
                }
            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});


    }

    private void initFaces() {
        // Emojis are laid out 6 by 4 per page, and the page count comes from the total for that
        // grid.
        int pageCount = FaceGridFactory.getInstance().getPageCount(faceData.size(), 6, 4);
        for (int i = 0; i < pageCount; i++) {
            faceViews.add(FaceGridFactory.getInstance().createPageView(this, i, faceData, 6, 4, inputEdit));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
            // One dot is added per page in the same loop, so dot index i always matches page i,
            // which FacePageChangeListener relies on.
            faceDotsContainer.addView(createDot(i), lp);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
        faceViewPager.setAdapter(mVpAdapter);
        if (null != this.faceDotsContainer && this.faceDotsContainer.getChildCount() > 0) {
            // The first dot starts selected to match the pager's initial page.
            faceDotsContainer.getChildAt(0).setSelected(true);
        }
    }

    /**
     * Writes or updates the conversation row for this friend, then tells the session list to
     * refresh.
     */
    private void saveSession(String type, String msgBody) {
        Session session = new Session();
        // A friend found in FriendCache is keyed by the full friendJid; otherwise the bare JID is
        // stored as the sender.
        if (FriendCache.getInstance(this).userInfoMap.containsKey(friendJid)) {
            session.setFrom(friendJid);
        } else {
            session.setFrom(JidUtil.getBareJid(friendJid));
        }
        session.setTo(myJid);
        session.setContent(msgBody);
        session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        session.setType(type);
        session.setJid(friendJid);
        session.setUserName(friendName);
        // friendCard is filled by init's background task, so until it finishes no avatar path is
        // stored for the session.
        if (null != friendCard && null != friendCard.getAvatar()) {
            String friendHeadPath = UserInfoManager.getInstance().getAvatarPath(
                    friendJid);
            session.setFriendHeadPath(friendHeadPath);
        }
        DbHelper.save(session);
        // 刷新会话视图
        Intent mIntent = new Intent("com.android.im.addfriend");
        mIntent.putExtra("update", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

    private MessageReceiver receiver;

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with "update" true cause a reload; others are ignored.
            boolean refreshAll = intent.getBooleanExtra("update", false);
            if (refreshAll) {
                // Resetting the offset reloads just the newest page, so any older pages loaded by
                // pulling are dropped.
                queryOffset = 0;
                loadMessages(false);
            }
        }
    }


    /**
     * 发送消息
     */
    protected void sendText() {
        // Writes the message locally and shows it before the network send, so it stays in the list
        // even if sending fails.
        sent = false;
        final String message = inputEdit.getText().toString();
        ChatMessageSender.getInstance().sendChatMessage(this, 1, myJid, friendJid, message, 1);
        inputEdit.setText("");
        final Msg newMsg = createMsg(message, 1, "msg_type_text");
        // The database id returned by insert becomes the message id, which loadMessages sorts by.
        newMsg.setMsgId(DbHelper.insert(newMsg));
        msgs.add(newMsg);
        // The new row will be counted by later page queries, so the offset grows with it to avoid
        // a duplicate on the next load.
        queryOffset = msgs.size();
        saveSession("msg_type_chat_one", message);
        chatAdapter.setEmojiEnabled(true);
        chatAdapter.notifyDataSetChanged();
        // Scrolling to the adapter count moves the list to the bottom so the new message is
        // visible.
        msgListView.setSelection(chatAdapter.getCount());
        AsyncTask executor = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                Message msg = new Message();
                msg.setBody(message);
                TextExtenstion textExtenstion = new TextExtenstion();

                // The sender's display name travels in an extension next to the body.
                textExtenstion.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
                msg.addExtension(textExtenstion);
                sent = MucHelper.sendMessage(XmppManager.getInstance()
                        .getConnection(), msg, friendJid);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                if (!sent) {
                    MessageUtils.getInstance().showToastInContext(ChatActivity.this,
                            "发送失败");
                }
            }
        });

        executor.execute(new BackgroundTask[]{backgroundTask});
    }

    /**
     * loadMore false clears msgs and loads the newest page; true prepends the next older page.
     */
    private void loadMessages(boolean loadMore) {
        if (!loadMore) {
            msgs.clear();
        }
        // Rows for this conversation are stored with fromUser as the friend and toUser as the
        // local user; createMsg writes sent messages the same way. Descending msgId plus the
        // offset picks one page counting back from the newest.
        final List<Msg> results = DbHelper.query(new QueryBuilder(
				Msg.class).whereEquals("fromUser", friendJid)
				.whereAppendAnd().whereEquals("toUser", myJid)
				.appendOrderDescBy("msgId").appendOrderAscBy("date")
				.limit(queryOffset, pageSize));

        // Each row goes to index 0, which reverses the page into ascending order above older
        // content. For example, with ids 26 to 40 shown and offset 15, rows 25 down to 11 arrive
        // and end up as 11 to 25 before 26.
        for (Msg cm : results) {
            msgs.add(0, cm);
        }
        if (null != imageList) {
            imageList.clear();
        }
        if (null != imagePosition) {
            imagePosition.clear();
        }
        // Rebuilds the image index: each message of type 2 or 3 adds its imgPath to imageList and
        // maps its list position to that path's index. Types [1,3,1,2] give positions {1:0, 3:1}.
        for (int i = 0, imageCount = 0, j = msgs.size(); i < j; i++) {
            if (msgs.get(i).getType() == 2 || msgs.get(i).getType() == 3) {
                imageList.add(msgs.get(i).getImgPath());
                imagePosition.put(i, imageCount++);
            }
        }
        refreshView.e();
        chatAdapter.setImagePaths(imageList);
        chatAdapter.setImagePositions(imagePosition);
        chatAdapter.setMsgs(msgs);
        // The offset is set to the full list size, so it also counts rows added by sends since the
        // last load.
        queryOffset = msgs.size();
        chatAdapter.setEditable(false);
        chatAdapter.setEmojiEnabled(true);
        chatAdapter.notifyDataSetChanged();
        if (loadMore) {
            // It is posted so the selection runs after the list lays out the new rows; index
            // results.size() is where the previously first message now sits.
            msgListView.post(new Runnable() {
                @Override
                public void run() {
                    msgListView.setSelection(results.size());
                }
            });
        } else {
            msgListView.setSelection(msgs.size());
        }
        // Opening or refreshing the chat marks the stored session as fully read.
        Session session = DbHelper.queryById(friendJid, Session.class);
        if (session != null) {
            session.setNotReadCount(0);
            DbHelper.save(session);
        }
        // 刷新会话视图
        Intent mIntent = new Intent("com.android.im.addfriend");
        mIntent.putExtra("update", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

    class FacePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // All dots are cleared before one is selected, so exactly one stays highlighted.
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }
            faceDotsContainer.getChildAt(arg0).setSelected(true);
        }
    }

    /**
     * Must run before init, which uses these views and both JIDs.
     */
    protected void initViews() {
        myJid = new SharePreferenceUtils(this).getString("myJid", "");
        friendJid = getIntent().getStringExtra("jid");
        refreshView = findViewById(R.id.mPullRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_circular);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(drawable);
        // Only the header pull is used; older history is the only thing loaded on demand.
        refreshView.setLoadMoreEnable(false);

        msgListView = findViewById(R.id.lv_chat_list);
        inputEdit = findViewById(R.id.input_sms);
        sendButton = findViewById(R.id.send_sms);
        faceButton = findViewById(R.id.image_face);
        faceContainer = findViewById(R.id.chat_face_container);
        faceViewPager = findViewById(R.id.face_viewpager);
        faceViewPager.setOnPageChangeListener(new FacePageChangeListener());
        faceDotsContainer = findViewById(R.id.face_dots_container);
        faceDotsContainer = findViewById(R.id.face_dots_container);
        picButton = findViewById(R.id.tv_pic);
        cameraButton = findViewById(R.id.tv_camera);
        returnButton = findViewById(R.id.iv_chat_return);
        titleView = findViewById(R.id.tv_chat_title);
    }

    private ImageView createDot(int i) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dotItem = inflater
                .inflate(R.layout.dot_image, null);
        ImageView dotView = (ImageView) dotItem
                .findViewById(R.id.face_dot);
        // Each dot's view id is set to its page index.
        dotView.setId(i);
        return dotView;
    }

    /**
     * The message is stored with the friend as fromUser and the local user as toUser, so
     * loadMessages finds it. isMy goes into type (1 for text, 3 for images). msgType goes into
     * imgPath, which for images holds the URL used in imageList.
     */
    private Msg createMsg(String body, int isMy, String msgType) {
        String currentTimeString = DateFormatter.format(
                Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        Msg newMsg = new Msg();
        newMsg.setFromUser(friendJid);
        newMsg.setToUser(myJid);
        newMsg.setType(isMy);
        newMsg.setImgPath(msgType);
        newMsg.setIsComing(1);
        newMsg.setContent(body);
        newMsg.setIsReaded("1");
        newMsg.setDate(currentTimeString);
        newMsg.setBak1("我");
        newMsg.setChatType("msg_type_chat_one");
        // The local avatar is stored in the cache only when myCard has been loaded and has one.
        if (null != myCard && null != myCard.getAvatar()) {
            String headPath = FileUtils.saveToCacheDir(myCard.getAvatar(),
                    myJid);
            newMsg.setHeadPath(headPath);
        }
        return newMsg;
    }

    /**
     * Uploads the file off the main thread, then on success sends the returned image URL as a chat
     * message.
     */
    private void uploadImage(final File file) {

        AsyncTask executor = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            private String uploadResult;

            @Override
            public void doInBackground() {
                super.doInBackground();
                String uploadUrl = prefs.getString("uploadUrl", "");
                // The upload address is the "uploadUrl" preference plus a fixed script path and
                // AppConfig.extraH, so the preference must end with a separator.
                String url = uploadUrl + "upload_image.php?person=sport" + AppConfig.extraH;
                uploadResult = FileUploader.upload(url, file);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                try {
                    LogUtils.logError("result", uploadResult);
                    JSONObject jsonObject = new JSONObject(uploadResult);
                    String code = jsonObject.getString("code");
                    // Both "0" and "0x000000" count as success; any other code shows a retry
                    // toast.
                    if (code.equals("0") || code.equals("0x000000")) {
                        // The "data" field holds JSON as a string and is parsed a second time.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));

                        String iTopUrl = Function.getInstance().getString(object, "IRIURL");
                        // Removing "/thumb" turns the thumbnail address into the full image
                        // address, e.g. ".../thumb/a.jpg" becomes ".../a.jpg".
                        String iplantUrl = iTopUrl.replace("/thumb", "");
                        sendImage(iplantUrl, file.getName());//图片消息
                    } else {
                        MessageUtils.getInstance().showToastInContext(ChatActivity.this, "发送失败,请重试");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    MessageUtils.getInstance().showToastInContext(ChatActivity.this, "发送失败,请重试");

                } finally {
                    // The loading dialog is dismissed on every path, success or failure.
                    LoadingDialog.dismiss(ChatActivity.this);
                }

            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});
    }

    protected void sendImage(final String imageUrl, final String fileName) {
        ChatMessageSender.getInstance().sendChatMessage(this, 1, myJid, friendJid, imageUrl, 2);
        // This runs on the main thread. It adds to msgs, imageList and imagePosition here,
        // before the worker thread sends the message.
        final Msg newMsg = createMsg("[image]", 3, imageUrl);

        // The image message is stored before sending, like text, so it stays listed even if the
        // send fails.
        newMsg.setMsgId(DbHelper.insert(newMsg));
        saveSession("msg_type_chat_one", "[图片]");
        if (null != msgs) {
            msgs.add(newMsg);
            queryOffset = msgs.size();
            imageList.add(msgs.get(msgs.size() - 1).getImgPath());
            // The new image's list position maps to its index in imageList, matching what
            // loadMessages builds.
            imagePosition.put(msgs.size() - 1, imageList.size() - 1);
            chatAdapter.notifyDataSetChanged();
        }
        AsyncTask executor = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            // This shadows the activity's sent field, so image sends do not interfere with text
            // send results.
            private boolean sent;

            @Override
            public void doInBackground() {
                super.doInBackground();
                Message msg = new Message();
                msg.setBody("[图片]");
                FileExtenstion fileExtenstion = new FileExtenstion();

                fileExtenstion.setUrlText(imageUrl);
                fileExtenstion.setNameText(fileName);
                fileExtenstion.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
                msg.addExtension(fileExtenstion);
                sent = MucHelper.sendMessage(XmppManager.getInstance()
                        .getConnection(), msg, friendJid);

            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // The activity may have been destroyed while sending; onDestroy nulls the adapter,
                // and this return avoids touching it.
                if (null == chatAdapter) {
                    return;
                }
                // On success the list is redrawn and scrolled to the last row; a failure leaves
                // the message shown and only toasts.
                if (sent) {
                    chatAdapter.setEmojiEnabled(true);
                    chatAdapter.notifyDataSetChanged();
                    msgListView.setSelection(chatAdapter.getCount());
                } else {
                    MessageUtils.getInstance().showToastInContext(ChatActivity.this, "发送失败");
                }

            }
        });
        executor.execute(new BackgroundTask[]{backgroundTask});


    }


}
