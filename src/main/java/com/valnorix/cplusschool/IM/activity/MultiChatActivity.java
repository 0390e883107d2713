/*
 * Shows one group chat room. Stored messages for the room are read from the local database a page
 * of ten at a time, newest first, and then reversed into display order. Sending text or an image
 * stores a Msg row and saves a Session row. It then broadcasts "com.android.im.addfriend" and
 * sends an XMPP groupchat message from a background task; images are compressed and uploaded
 * first, and the returned URL is what gets sent. A local "com.android.im.msgoper" broadcast with
 * update=true reloads the newest page, and pulling the header down prepends the next older page.
 * onCreate must run initViews before init, because init and initData use the views found there.
 */
package com.valnorix.cplusschool.IM.activity;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;
import app.im.core.xmpp.manager.UserInfoManager;
import app.chat.XmppManager;
import app.chat.ChatMessageSender;
import app.chat.DateFormatter;
import app.chat.FaceGridFactory;
import app.chat.JidUtil;
import app.analytics.DbHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.valnorix.cplusschool.IM.adapter.FaceVPAdapter;
import com.valnorix.cplusschool.IM.adapter.MultiChatListViewAdapter;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SelectPicUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.Base64Util;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiChatActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private AbPullToRefreshView refreshView;
	public static final int PULL_TO_REFRESH_DOWN = 0x111;
	
	private TextView sendButton;
	private EditText inputEdit;
	private ImageView faceButton;
	private ImageView picButton;
	private ImageView cameraButton;
	private ImageView returnButton;
	private TextView titleView;
	private ImageView setButton;
	
	private ChatMessageReceiver receiver;
	
	private ListView chatListView;
	private MultiChatListViewAdapter adapter;
	private String groupJid;
	
	private VCard userCard;
	private ViewPager facePager;
	private LinearLayout faceDots;
	/**
	 * Holds one emoji grid view per page. initFaceGrid fills it in the same order as the dots in
	 * faceDots, so page index and dot index match.
	 */
	private List<View> faceViews = new ArrayList<View>();
	private List<Map<String, String>> faceData;
	private LinearLayout faceContainer;
	private String myJid;
	/**
	 * Written by sendText's background step and read in its onPostExecute. Image sends use their
	 * own flag instead.
	 */
	private boolean sendSuccess;
	private GroupBean group;
	/**
	 * The text message most recently built by sendText, kept after its row id is assigned from the
	 * insert.
	 */
	private Msg pendingMsg;
	private SharePreferenceUtils prefs;
	/**
	 * Messages in display order, oldest first. It holds the same objects the adapter was given
	 * through setMessages.
	 */
	private List<Msg> msgList;
	/**
	 * Number of messages already loaded, used as the start row of the next descending query. For
	 * example, after the first page of ten it is 10, so the next pull reads rows 11 to 20 by msgId
	 * rank.
	 */
	private int offset = 0;
	private int pageSize = 10;
	/**
	 * Request code for the photo picker started in onClick, checked again in onActivityResult.
	 */
	private static int IMAGE_REQUEST_CODE=500;

	public ArrayList<String> imageList=new ArrayList<>();//保存超文本查看图片资源链接
	public HashMap<Integer,Integer> imagePosition=new HashMap<>();//消息位置到图片序号的映射

	/**
	 * Keeps exactly one page dot selected: the dot whose index equals the page now shown.
	 */
	class FacePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			for(int i=0;i<faceDots.getChildCount();i++){
				faceDots.getChildAt(i).setSelected(false);
			}
			// Works only because initFaceGrid adds one dot per pager page, so arg0 is always a
			// valid child index.
			faceDots.getChildAt(arg0).setSelected(true);
		}
		
	}

	/**
	 * Decodes and compresses the image at path in two BitmapUtils passes, then returns the
	 * compressed bytes as a Base64 string.
	 */
	public static String getImageBase64(String path){

		Bitmap bitmap=BitmapUtils.decodeAndCompress(path);
		bitmap=BitmapUtils.compressBitmap(bitmap);
		byte[] bys= BitmapUtils.bitmapToByteArray(bitmap);

		return Base64Util.encode(bys);
	}

	/**
	 * Replaces msgList with the page that starts at offset and marks those rows read. It then
	 * rebuilds the image index, pushes everything to the adapter, scrolls to the bottom and zeroes
	 * the room's unread count. Callers set offset to 0 first, so this always shows the newest
	 * page.
	 */
	private void initData(){
		msgList.clear();
		// The filter matches both received messages and ones sent from here, because buildMsg
		// stores sent ones with fromRoom set to the group and toUser set to myJid.
		msgList = DbHelper.query(new QueryBuilder(Msg.class).whereEquals("fromRoom", groupJid)
				.whereAppendAnd().whereEquals("toUser", myJid).appendOrderDescBy("msgId").limit(offset, pageSize));
		DbHelper.updateWithValues(msgList, new ColumnsValue(new String[]{"isReaded"}, new String[]{"1"}));
		// The query returns the newest message first, so reversing puts the newest at the bottom.
		// For example, msgIds 30 down to 21 become 21 up to 30.
		Collections.reverse(msgList);
		int position=0;//超链接全局图片位置
		int imgPosition=0;//超链接图片浏览具体位置
		if(imageList!=null ){
			imageList.clear();
		}
		if(imagePosition!=null ){
			imagePosition.clear();
		}
		// Maps each image message's list position to its index in imageList. For message types
		// [1,2,1,3], imageList gets two paths and imagePosition becomes {1→0, 3→1}.
		for(Msg message : msgList){
			if(message.getType()==2||message.getType()==3){
				imageList.add(message.getImgPath());	//保存图片链接
				imagePosition.put(position, imgPosition);
				imgPosition++;
			}
			position++;
		}


		// Set to the loaded count so the next header pull asks for the page just older than these.
		offset = msgList.size();
		adapter.setImagePaths(imageList);
		adapter.setImagePositions(imagePosition);
		adapter.setMessages(msgList);
		adapter.notifyDataSetChanged();
		chatListView.setSelection(msgList.size());
		//将未读件数清空为零
		Session session = DbHelper.queryById(groupJid,  Session.class);
		if(session != null){
			session.setNotReadCount(0L);
			DbHelper.save(session);
		}
		//更新界面
		Intent intent = new Intent("com.android.im.addfriend");
		intent.putExtra("update", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
	}
	
	@Override
	protected void init() {
		super.init();
		groupJid = getIntent().getStringExtra("jid");
		myJid = new SharePreferenceUtils(this).getString("myJid", "");
		AsyncTask task = TaskExecutor.getExecutor();
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.run(new TaskCallback() {
			
			@Override
			public void doInBackground() {
				super.doInBackground();
				group = XmppManager.getInstance().getGroup(groupJid);
				userCard = UserInfoManager.getInstance().getVCard(myJid);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// The title stays unchanged if the group lookup returned nothing.
				if(group!=null)
					titleView.setText(group.getGROUPNAME());
			}
			
		});
		task.execute(new BackgroundTask[]{backgroundTask});
		
		receiver = new ChatMessageReceiver();
		IntentFilter filter = new IntentFilter("com.android.im.msgoper");
		// Registered locally, as the senders broadcast; onReceive runs on the main thread, so initData
		// touches the views there. The receiver registered here is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// The adapter and a non-null msgList must exist before initData, which clears the list and
		// calls the adapter's setters.
		adapter = new MultiChatListViewAdapter(this);
		chatListView.setAdapter(adapter);
		msgList = new ArrayList<Msg>();
		initData();
		// Must run after initViews, because the emoji pages write into inputEdit and the dots go
		// into faceDots.
		initFaceGrid();
		setListener();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == IMAGE_REQUEST_CODE) {
				List<String> imgList = data.getStringArrayListExtra("imgList");
				if (imgList != null && imgList.size() > 0) {
					LoadingDialog.show(this, 0, "图片正在发送...");
					boolean uploading = false;
					for (String imgName : imgList) {
						final File file = BitmapUtils.compressImageToFile(imgName);
						if (file != null && file.isFile()) {
							uploadImage(file);
							uploading = true;

						} else {
							MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "发送失败,换张图片试试");
						}
					}
					// Each upload's onPostExecute dismisses the dialog, so it is dismissed here
					// only when no upload was started.
					if (!uploading) {
						LoadingDialog.dismiss(MultiChatActivity.this);
					}
				}
			} else if(requestCode==803){
				//拍照
				Uri resultUri=SelectPicUtil.getResultUri(requestCode,resultCode);
				if(resultUri!=null && resultUri.getPath()!=null){
					final File file=BitmapUtils.compressImageToFile(resultUri.getPath());
					if (file != null && file.isFile()) {
						LoadingDialog.show(this, 0, "图片正在发送...");
						uploadImage(file);

					} else {
						MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "换张图片试试");
					}
					LoadingDialog.dismiss(MultiChatActivity.this);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms:
			// Blank input is ignored, so no empty message is stored or sent.
			if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
				sendText();
			}
			break;
		case R.id.input_sms:
			if(faceContainer.getVisibility() == View.VISIBLE){
				faceContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.image_face:
			// Toggles the emoji panel. Showing it first drops focus and hides the keyboard, so the
			// two never overlap.
			if (faceContainer.getVisibility() == View.GONE) {
				inputEdit.clearFocus();
				SystemUtils.hideSoftInputForView(inputEdit);
				faceContainer.setVisibility(View.VISIBLE);
				faceButton.setSelected(true);
			}else{
				faceContainer.setVisibility(View.GONE);
				faceButton.setSelected(false);
			}
			break;
		case R.id.tv_pic:
			faceButton.setSelected(false);
			Intent intent=new Intent(this, SelectPhotoActivity.class);
			// The picker allows at most three images and hides its camera option; the separate
			// camera button covers that.
			intent.putExtra("maxImgCount",3);
			intent.putExtra(SelectPhotoActivity.ISSHOWCARA,false);
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
			break;
		case R.id.tv_camera:
			faceButton.setSelected(false);
			SelectPicUtil.takePhoto(this,false);
			break;
		case R.id.iv_multi_chat_return:
			finish();
			break;
		case R.id.iv_multi_chat_set:
			Intent settingsIntent = new Intent(this,SetMultiChatActivity.class);
			settingsIntent.putExtra("jid", groupJid);
			startActivity(settingsIntent);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_chat);
		faceData = FaceGridFactory.getInstance().loadEmojis(this);
		initViews();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgList = null;
		adapter.notifyDataSetChanged();
		chatListView.setAdapter(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		reloadMessages();
		refreshView.e();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		inputEdit.clearFocus();
		SystemUtils.hideSoftInputForView(inputEdit);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		faceButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change, gained or lost, closes the emoji panel and resets its button.
				faceContainer.setVisibility(View.GONE);
		    	faceButton.setSelected(false);				
			}
		});
		
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Both idle and finger-drag cancel pending adapter handler work and leave edit
				// mode. Idle turns group mode on, while dragging turns it off and hides the
				// keyboard. Fling states fall through unchanged.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.handler.removeCallbacksAndMessages(null);
					adapter.setEditMode(false);
					adapter.setGroup(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.handler.removeCallbacksAndMessages(null);
					adapter.setEditMode(false);
					adapter.setGroup(false);
					SystemUtils.hideSoftInputForView(inputEdit);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * Builds the room's Session row from the latest sent content with the current time, saves it,
	 * then broadcasts update=true on the same action initData uses.
	 */
	private void saveSession(String chatType, String content){
		Session session = new Session();
		session.setFrom(groupJid);
		session.setTo(myJid);
		// If the background lookup in init has not finished or found nothing, the name comes from
		// the jid instead.
		if(group!=null)
			session.setUserName(group.getGROUPNAME());
		else
			session.setUserName(JidUtil.getBeforeAt(groupJid));
		session.setPersonName("我");
		session.setContent(content);
		session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		session.setType(chatType);//群组聊天
		session.setJid(groupJid);
		String thumbAvata = UserInfoManager.getInstance().getHeadPath(groupJid);
		session.setFriendHeadPath(thumbAvata);
		DbHelper.save(session);
		Intent intent = new Intent("com.android.im.addfriend");
		intent.putExtra("update", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Runs the same query as initData at the current offset, which returns the page just older
	 * than everything loaded. It prepends that page, raises the adapter count by its size and
	 * rebuilds the image index over the whole list. Positions shift: with ten loaded, an image at
	 * position 3 moves to 13 after a full older page is added.
	 */
	private void reloadMessages(){
		final List<Msg> list = DbHelper.query(new QueryBuilder(Msg.class).whereEquals("fromRoom", groupJid)
				.whereAppendAnd().whereEquals("toUser", myJid).appendOrderDescBy("msgId").limit(offset, pageSize));
		DbHelper.updateWithValues(list, new ColumnsValue(new String[]{"isReaded"}, new String[]{"1"}));
		Collections.reverse(list);
		adapter.setCount(adapter.getCount() + list.size());
		msgList.addAll(0, list);
		int position=0;//超链接全局图片位置
		int imgPosition=0;//超链接图片浏览具体位置
		if(imageList!=null ){
			imageList.clear();
		}
		if(imagePosition!=null ){
			imagePosition.clear();
		}
		// The index is rebuilt from scratch because every existing position moved by the number of
		// prepended rows.
		for(Msg message : msgList){
			if(message.getType()==2||message.getType()==3){
				imageList.add(message.getImgPath());	//保存图片链接
				imagePosition.put(position, imgPosition);
				imgPosition++;
			}
			position++;
		}
		// The next pull then starts after every row now in the list.
		offset = msgList.size();
		adapter.setImagePaths(imageList);
		adapter.setImagePositions(imagePosition);
		// Selecting list.size() keeps the message that was on top in view, just below the added
		// rows. It is set again after the next layout so the list keeps it once the new rows are
		// laid out.
		chatListView.setSelection(list.size());
		chatListView.post(new Runnable() {
			
			@Override
			public void run() {
				chatListView.setSelection(list.size());
			}
		});
	}
	
	private void initFaceGrid(){
		// getPageCount and createPageView receive the same grid arguments, 6 and 4, so the page
		// count matches the pages built.
		int totalPage = FaceGridFactory.getInstance().getPageCount(faceData.size(), 6, 4);
		for(int i=0;i<totalPage;i++){
			faceViews.add(FaceGridFactory.getInstance().createPageView(this, i, faceData, 6, 4,inputEdit));
			// One 16×16 px dot per page, with its id set to the page index by createDot.
			faceDots.addView(createDot(i), new ViewGroup.LayoutParams(16,16));
		}
		FaceVPAdapter adapter = new FaceVPAdapter(faceViews);
		facePager.setAdapter(adapter);
		// Selects the first dot to match the pager's starting page; FacePageListener keeps it in
		// step afterwards.
		faceDots.getChildAt(0).setSelected(true);
	}
	
	protected void initViews() {
		prefs = new SharePreferenceUtils(this);
		refreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		refreshView.setLoadMoreEnable(false); //禁止上拉加载
		chatListView = (ListView) findViewById(R.id.lv_chat_list);
		// Every change of the list (a send, a message coming in) shows its bottom, as the one-to-one
		// chat does once its input is focused. setSelection(count) alone does not: it is out of range
		// out of touch mode, and undone when the emptied input resizes the list.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		inputEdit = (EditText) findViewById(R.id.input_sms);
		sendButton = (TextView) findViewById(R.id.send_sms);
		faceButton = (ImageView) findViewById(R.id.image_face);
		faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);
		facePager = (ViewPager) findViewById(R.id.face_viewpager);
		facePager.setOnPageChangeListener(new FacePageListener());
		faceDots = (LinearLayout) findViewById(R.id.face_dots_container);
		faceDots = (LinearLayout) findViewById(R.id.face_dots_container);
		picButton = (ImageView) findViewById(R.id.tv_pic);
		cameraButton = (ImageView) findViewById(R.id.tv_camera);
		returnButton = (ImageView) findViewById(R.id.iv_multi_chat_return);
		titleView = (TextView) findViewById(R.id.tv_multi_chat_title);
		setButton = (ImageView) findViewById(R.id.iv_multi_chat_set);
	}

	/**
	 * Shows the message locally before the network send. The input is cleared, then a type 1 Msg
	 * is stored and appended, the session is saved and the adapter count is updated. The XMPP send
	 * runs in the background afterwards. A failed send only shows a toast; the stored row and list
	 * entry stay.
	 */
	protected void sendText(){ 
		final String content = inputEdit.getText().toString();
		ChatMessageSender.getInstance().sendChatMessage(this, 2, JidUtil.getBeforeAt(myJid), JidUtil.getBeforeAt(groupJid), content, 1);
		inputEdit.setText("");
		
		pendingMsg = buildMsg(content, 1, "");
		// The insert's return value becomes the message id, so the in-memory Msg matches its
		// database row.
		pendingMsg.setMsgId(DbHelper.insert(pendingMsg));
		msgList.add(pendingMsg);
		offset = msgList.size();
		saveSession("msg_type_group", content);
		adapter.setCount(msgList.size());
		adapter.setGroup(true);
		adapter.notifyDataSetChanged();
		chatListView.setSelection(adapter.getCount());
		
		AsyncTask task = TaskExecutor.getExecutor();
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.run(new TaskCallback() {
			
			@Override
			public void doInBackground() {
				super.doInBackground();
				Message message = new Message(groupJid, Message.Type.groupchat);
				message.setBody(content);
				TextExtenstion textExt = new TextExtenstion();
				// The sender's display name from preferences travels in the TextExtenstion
				// alongside the body.
				textExt.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
				message.addExtension(textExt);
				sendSuccess = XmppManager.getInstance().sendMessage(context, groupJid, message);
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if (sendSuccess) {
				} else {
					MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "发送失败");
				}
			}
		});
		task.execute(new BackgroundTask[]{backgroundTask});
	}
	
	/**
	 * Inflates the dot layout, takes its face_dot image and gives it the page index as id.
	 */
	private ImageView createDot(int id){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView dotImg = (ImageView) layout.findViewById(R.id.face_dot);
		dotImg.setId(id);
		return dotImg;
	}
	
	/**
	 * Every message built here is one sent by this user. fromRoom and fromUser are the group and
	 * toUser is myJid, so the room query in initData and reloadMessages returns it. The head path
	 * comes from the vCard avatar, cached under myJid when init has loaded it.
	 */
	private Msg buildMsg(String content, int type, String imgPath){
		String date = DateFormatter.format(Calendar.getInstance(),
				"yyyy-MM-dd HH:mm:ss");
		Msg msg = new Msg();
		msg.setFromRoom(groupJid);
		msg.setFromUser(groupJid);
		msg.setToUser(myJid);
		msg.setType(type);
		if(imgPath != ""){
			msg.setImgPath(imgPath);
		}
		if(userCard != null && userCard.getAvatar() != null){
			msg.setHeadPath(FileUtils.saveToCacheDir(userCard.getAvatar(), myJid));
		}
		msg.setIsComing(1);
		msg.setContent(content);
		msg.setDate(date);
		msg.setBak1("我");
		msg.setChatType("msg_type_group");
		return msg;
	}

	/**
	 * 上传图片
	 * @param file
     */
	private void uploadImage(final File file){
		AsyncTask task = TaskExecutor.getExecutor();
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.run(new TaskCallback() {
			private String uploadResult;

			@Override
			public void doInBackground() {
				super.doInBackground();
				String personString = "sport";
				String actionUrl= prefs.getString("uploadUrl",  "")+"upload_image.php?person="+personString + AppConfig.extraH ;
				uploadResult = FileUploader.upload(actionUrl, file);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();

				try {
					LogUtils.logError("result",uploadResult);
					JSONObject resultObj=new JSONObject(uploadResult);
					String code= resultObj.getString("code");
					if(code.equals("0")||code.equals("0x000000")){
						JSONObject dataObj = new JSONObject(resultObj.getString("data"));
						// Removes "/thumb" from the URL, so ".../thumb/a.jpg" becomes ".../a.jpg".
						String url= Function.getInstance().getString(dataObj,"IRIURL").replace("/thumb","");
						sendImage(url,file.getName());
					}else{
						MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "发送失败,请重试");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "发送失败,请重试");
				}
				LoadingDialog.dismiss(MultiChatActivity.this);

			}
		});
		task.execute(new BackgroundTask[]{backgroundTask});

	}

	/**
	 * Stores a type 3 "[image]" message with the uploaded URL, saves the session and appends the
	 * image to the index before sending. The adapter count is refreshed only when the send
	 * succeeds. After onDestroy has cleared msgList, the message goes into a throwaway list
	 * instead.
	 */
	protected void sendImage(final String url, final String filePath) {
		final List<Msg> messages = msgList != null ? msgList : new ArrayList<Msg>();
		ChatMessageSender.getInstance().sendChatMessage(this, 2,
				JidUtil.getBeforeAt(myJid), JidUtil.getBeforeAt(groupJid),  url, 2);
		// The lists the adapter reads are changed here, on the main thread, before the send task.
		Msg msg = buildMsg("[image]", 3, url);
		msg.setMsgId(DbHelper.insert(msg));
		messages.add(msg);
		offset = messages.size();
		saveSession("msg_type_group", "[图片]");
		imageList.add(messages.get(messages.size()-1).getImgPath());
		// Maps the new last position to the new last image index. With 12 messages including 2
		// earlier images, this stores 11→2.
		imagePosition.put(messages.size()-1, imageList.size()-1);
		AsyncTask task = TaskExecutor.getExecutor();
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.run(new TaskCallback() {
			// Each image send has its own flag, so several uploads from one multi-pick do not
			// overwrite each other's result.
			private boolean sendSuccess;

			@Override
			public void doInBackground() {
				super.doInBackground();
				Message message = new Message(groupJid, Message.Type.groupchat);
				message.setBody("[图片]");
				FileExtenstion textExt = new FileExtenstion();
				textExt.setUrlText(url);
				textExt.setNameText(filePath);
				textExt.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
				message.addExtension(textExt);
				sendSuccess = XmppManager.getInstance().sendMessage(context, groupJid, message);
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				if (sendSuccess) {
					adapter.setGroup(true);
					adapter.setCount(messages.size());
					adapter.notifyDataSetChanged();
					chatListView.setSelection(messages.size());
				} else {
					MessageUtils.getInstance().showToastWithContext(MultiChatActivity.this, "发送失败");
				}
			}
		});
		task.execute(new BackgroundTask[]{backgroundTask});
	}
	
	/**
	 * On an update broadcast it resets offset and reloads only the newest page. Older pages added
	 * by pulling are dropped from the list.
	 */
	private class ChatMessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean update = intent.getBooleanExtra("update", false);
			if(update){
				offset = 0;
				initData();
			}
		}
		
	}

}
