/*
 * Binds a chat message list into six row layouts: received and sent text, image and voice, chosen
 * by each Msg's getType() value (0 to 5). getView reuses a recycled row through the holder in its
 * tag, then one bind method per type fills the time header, avatar, nickname and content. The time
 * header comes from formatTime and formatDate, which compare each message's date with the previous
 * row's and with the current time. Voice rows share playingPosition with stopPlaying: a click
 * stops the old clip, records the new row, starts its animation and clears the state when playback
 * completes. The caller supplies data through setMessages, setImagePaths, setImagePositions and
 * setGroup before the list is drawn.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.ImageViewActivity;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.widget.ChatImageView;
import com.valnorix.cplusschool.IM.widget.GifTextView;
import com.valnorix.cplusschool.IM.widget.SoundPlayer;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import app.chat.xmpp.core.data.ChatUserStore;
import app.chat.JidUtil;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MultiChatListViewAdapter extends BaseAdapter {
	/**
	 * 接收的文字消息标记
	 */
	private static final int MSG_FROM_TAG = 0;
	/**
	 * 接收的图片消息标记
	 */
	private static final int IMG_FROM_TAG = 2;
	/**
	 * 接收的语音消息标记
	 */
	private static final int AUDIO_FROM_TAG = 4;
	/**
	 * 发送的文字消息标记
	 */
	private static final int MSG_TO_TAG = 1;
	/**
	 * 发送的图片消息标记
	 */
	private static final int IMG_TO_TAG = 3;
	/**
	 * 发送的语音消息标记
	 */
	private static final int AUDIO_TO_TAG = 5;

	private Context context;

	/**
	 * Row count reported to the ListView; setMessages sets it to the list size, setCount can
	 * change it separately, and it must not exceed messages.size() because getView indexes
	 * messages directly.
	 */
	private int itemCount;

	private LayoutInflater inflater;

	/**
	 * Held by reference from setMessages, so later edits to the caller's list appear on the next
	 * getView, although the row count does not follow them.
	 */
	private List<Msg> messages = new ArrayList<>();

	/**
	 * Passed to every GifTextView.setEmojiText call made while binding text rows.
	 */
	public MyHandler handler;// 用于进行表情转换的handler

	/**
	 * 未读语音条目的位置
	 */
	public List<String> unreadIds = new ArrayList<String>();
	/**
	 * 正在播放的语音消息位置，-1表示没有
	 */
	private int playingPosition = -1;
	/**
	 * 是否是群聊 默认否
	 */
	private boolean isGroup = false;

	/**
	 * Sent to ImageViewActivity as the "images" extra on each image click; it is filled only
	 * through setImagePaths.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();// 图片路径列表

	/**
	 * Maps a row position to the index of that row's picture in imagePaths and is sent as
	 * "clickedIndex"; a row with no entry sends null.
	 */
	private HashMap<Integer, Integer> imagePositions = new HashMap<>();

	/**
	 * MyHandler is created on the calling thread through Handler's no-argument constructor, so the
	 * adapter must be built on a thread with a Looper, such as the main thread.
	 */
	public MultiChatListViewAdapter(Context context) {

		this.context = context;

		inflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(outMetrics);

		handler = new MyHandler(this);
	}

	/**
	 * Holds the adapter only through a WeakReference, so messages still queued on this handler do
	 * not keep the adapter and its context reachable.
	 */
	public static class MyHandler extends Handler {
		private final WeakReference<MultiChatListViewAdapter> adapter;

		public MyHandler(MultiChatListViewAdapter adapter) {
			this.adapter = new WeakReference<>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			MultiChatListViewAdapter owner = adapter.get();
		}
	}

	/**
	 * Returns itemCount rather than messages.size(), so rows added to the list stay hidden until
	 * setMessages or setCount is called again.
	 */
	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Six layouts, one per tag; getItemViewType must return a value below this count for recycling
	 * to work.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return messages.get(position).getType();
	}

	/**
	 * Each type inflates its own layout once and stores a holder in the view tag; because types
	 * are kept apart, a recycled convertView carries the holder class that its else branch casts
	 * to.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Msg msg = messages.get(position);
		// Asks ChatUserStore to load the sender for every bound row, recycled ones included.
		ChatUserStore.getInstance(context).loadUser(msg.getFromUser());

		int viewType = getItemViewType(position);
		MsgToHolder msgToHolder = null;
		MsgFromHolder msgFromHolder = null;
		ImageFromHolder imageFromHolder = null;
		ImageToHolder imageToHolder = null;
		VoiceFromHolder voiceFromHolder = null;
		VoiceToHolder voiceToHolder = null;
		switch (viewType) {
		case MSG_FROM_TAG:
			if (v == null) {
				msgFromHolder = new MsgFromHolder();
				// Inflating with a null parent means the root layout params from the XML are not
				// applied to the row.
				v = inflater.inflate(R.layout.layout_msgfrom_list_item, null);

				msgFromHolder.headIcon = (ImageView) v.findViewById(R.id.tb_other_user_icon);
				msgFromHolder.sendTime = (TextView) v.findViewById(R.id.chat_time);
				msgFromHolder.chatMessage = (GifTextView) v.findViewById(R.id.content);
				msgFromHolder.nikeName = (TextView) v.findViewById(R.id.tv_chat_username);

				v.setTag(msgFromHolder);
			} else {
				msgFromHolder = (MsgFromHolder) v.getTag();
			}
			bindMsgFromHolder(msgFromHolder, msg, position);
			break;
		case IMG_FROM_TAG:
			if (v == null) {
				imageFromHolder = new ImageFromHolder();
				v = inflater.inflate(R.layout.layout_imagefrom_list_item, null);
				imageFromHolder.headIcon = (ImageView) v.findViewById(R.id.tb_other_user_icon);
				imageFromHolder.sendTime = (TextView) v.findViewById(R.id.chat_time);
				imageFromHolder.chatImage = (ChatImageView) v.findViewById(R.id.image_message);
				imageFromHolder.nikeName = (TextView) v.findViewById(R.id.tv_chat_username);
				v.setTag(imageFromHolder);
			} else {
				imageFromHolder = (ImageFromHolder) v.getTag();
			}
			bindImageFromHolder(imageFromHolder, msg, position);
			break;
		case AUDIO_FROM_TAG:
			if (v == null) {
				voiceFromHolder = new VoiceFromHolder();
				v = inflater.inflate(R.layout.layout_voicefrom_list_item, null);
				voiceFromHolder.headIcon = (ImageView) v.findViewById(R.id.tb_other_user_icon);
				voiceFromHolder.sendTime = (TextView) v.findViewById(R.id.chat_time);
				voiceFromHolder.voiceGroup = (LinearLayout) v.findViewById(R.id.voice_group);
				TextView voiceTime = (TextView) v.findViewById(R.id.voice_time);

				voiceFromHolder.voiceUnRead = v.findViewById(R.id.receiver_voice_unread);
				FrameLayout voiceImage = (FrameLayout) v.findViewById(R.id.voice_receiver_image);
				voiceFromHolder.recorderVoiceLen = v.findViewById(R.id.id_receiver_recorder_anim);
				v.setTag(voiceFromHolder);
			} else {
				voiceFromHolder = (VoiceFromHolder) v.getTag();
			}
			bindVoiceFromHolder(voiceFromHolder, msg, position);
			break;

		case MSG_TO_TAG:
			if (v == null) {
				msgToHolder = new MsgToHolder();
				v = inflater.inflate(R.layout.layout_msgto_list_item, null);
				msgToHolder.headIcon = (ImageView) v.findViewById(R.id.tb_my_user_icon);
				msgToHolder.sendTime = (TextView) v.findViewById(R.id.mychat_time);
				msgToHolder.ChatMessage = (GifTextView) v.findViewById(R.id.mycontent);
				ImageView imgSendFail = (ImageView) v.findViewById(R.id.mysend_fail_img);
				msgToHolder.nikeName = (TextView) v.findViewById(R.id.tv_chat_username);

				v.setTag(msgToHolder);
			} else {
				msgToHolder = (MsgToHolder) v.getTag();
			}
			bindMsgToHolder(msgToHolder, msg, position);
			break;
		case IMG_TO_TAG:
			if (v == null) {
				imageToHolder = new ImageToHolder();
				v = inflater.inflate(R.layout.layout_imageto_list_item, null);
				imageToHolder.headIcon = (ImageView) v.findViewById(R.id.tb_my_user_icon);
				imageToHolder.sendTime = (TextView) v.findViewById(R.id.mychat_time);
				ImageView imgSendFail = (ImageView) v.findViewById(R.id.mysend_fail_img);
				LinearLayout imageGroup = (LinearLayout) v.findViewById(R.id.image_group);
				imageToHolder.chatImage = (ChatImageView) v.findViewById(R.id.image_message);
				imageToHolder.nikeName = (TextView) v.findViewById(R.id.tv_chat_username);
				v.setTag(imageToHolder);
			} else {
				imageToHolder = (ImageToHolder) v.getTag();
			}
			bindImageToHolder(imageToHolder, msg, position);
			break;
		case AUDIO_TO_TAG:
			if (v == null) {
				voiceToHolder = new VoiceToHolder();
				v = inflater.inflate(R.layout.layout_voiceto_list_item, null);
				voiceToHolder.headIcon = (ImageView) v.findViewById(R.id.tb_my_user_icon);
				voiceToHolder.sendTime = (TextView) v.findViewById(R.id.mychat_time);
				voiceToHolder.voiceGroup = (LinearLayout) v.findViewById(R.id.voice_group);
				TextView MyVoiceTime = (TextView) v.findViewById(R.id.voice_time);
				FrameLayout MyVoiceImage = (FrameLayout) v.findViewById(R.id.voice_image);
				voiceToHolder.recorderVoiceLen = v.findViewById(R.id.id_recorder_anim);
				ImageView imgSendFail = (ImageView) v.findViewById(R.id.mysend_fail_img);
				v.setTag(voiceToHolder);
			} else {
				voiceToHolder = (VoiceToHolder) v.getTag();
			}
			bindVoiceToHolder(voiceToHolder, msg, position);
			break;

		// A type outside the six tags returns convertView as passed in, without binding.
		default:
			break;
		}
		return v;
	}

	/**
	 * Formats the device's current local time in the same pattern formatTime and formatDate parse,
	 * so formatDate can subtract the two.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String data = sdf.format(new Date());
		return data;
	}

	public void setEditMode(boolean isEditMode) {

	}

	/**
	 * 设置是否是群组消息
	 *
	 */
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * 将聊天消息列表赋给adpter
	 *
	 * @param msgs
	 *            聊天信息列表
	 */
	public void setMessages(List<Msg> msgs) {
		this.messages = msgs;
		// itemCount is a snapshot of the size at this call; no notifyDataSetChanged is made here,
		// so the caller must trigger the redraw.
		this.itemCount = msgs.size();
	}

	/** 预览用的图片路径列表 */
	public void setImagePaths(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/** 条目位置与预览图片索引的对应关系 */
	public void setImagePositions(HashMap<Integer, Integer> imagePositions) {
		this.imagePositions = imagePositions;
	}

	/**
	 * Must stay at or below messages.size(), since getView and getItemViewType look rows up by
	 * position.
	 */
	public void setCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * Fills a received text row: time header, avatar, nickname from getBak1, emoji text, and an
	 * avatar click that opens the sender's contact page.
	 */
	private void bindMsgFromHolder(MsgFromHolder msgFromHolder, final Msg msg, int position) {
		// Later rows show a header only when formatTime finds enough gap to the previous message;
		// a null result sets GONE so a recycled row drops its old header.
		if (position != 0) {
			String date = formatTime(msg.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				msgFromHolder.sendTime.setVisibility(View.VISIBLE);
				msgFromHolder.sendTime.setText(date);
			} else {
				msgFromHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			// The first row shows the stored date string as is, without the trimming formatTime
			// gives the other row types.
			String date = msg.getDate();
			msgFromHolder.sendTime.setVisibility(View.VISIBLE);
			msgFromHolder.sendTime.setText(date);
		}
		@SuppressLint("CheckResult")
		RequestBuilder<Drawable> builder = Glide.with(context).load(msg.getHeadPath());
		// Nothing is written to Glide's disk cache, so only the memory cache can serve repeat
		// loads; im_head2 is shown when loading fails.
		builder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.im_head2));
		builder.into(msgFromHolder.headIcon);

		msgFromHolder.nikeName.setText(msg.getBak1());
		msgFromHolder.chatMessage.setVisibility(View.VISIBLE);
		// isGroup is read at bind time, so setGroup has to be called before rows are drawn to take
		// effect.
		msgFromHolder.chatMessage.setEmojiText(handler, msg.getContent(), isGroup);
		msgFromHolder.headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到用户详情页面
				Intent intent = new Intent(context, ConstactDetailActivity.class);
				LogUtils.logError("fromMsgUserLayout", "消息数据：------》" + msg.toString());
				// The sender id is made into a full JID by JidUtil.joinAt with the fixed server
				// domain string.
				intent.putExtra("userJid", JidUtil.joinAt(msg.getFromUser(), "valnorix.valnorix-domain"));
				intent.putExtra("IsChatOne", false);
				context.startActivity(intent);
			}
		});
	}

	private void bindImageFromHolder(ImageFromHolder imageFromHolder, final Msg msg, int position) {
		if (position != 0) {
			String date = formatTime(msg.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				imageFromHolder.sendTime.setVisibility(View.VISIBLE);
				imageFromHolder.sendTime.setText(date);
			} else {
				imageFromHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			// With a null previous date formatTime returns the HH:mm:ss part, prefixed by a
			// month-day or full date when the message is a day or more old.
			String date = formatTime(msg.getDate(), null);
			imageFromHolder.sendTime.setVisibility(View.VISIBLE);
			imageFromHolder.sendTime.setText(date);
		}
		imageFromHolder.nikeName.setText(msg.getBak1());
		@SuppressLint("CheckResult")
		RequestBuilder<Drawable> builder = Glide.with(context).load(msg.getHeadPath());
		builder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.im_head2));
		builder.into(imageFromHolder.headIcon);
		// The picture is loaded only when the message has a non-empty image path.
		if (!TextUtils.isEmpty(msg.getImgPath())) {
			imageFromHolder.chatImage.loadUrl(msg.getImgPath());
		}
		imageFromHolder.headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.logError("fromImgUserLayout", "消息数据：------》" + msg.toString());
				// 跳转到用户详情页面
				Intent intent = new Intent(context, ConstactDetailActivity.class);
				intent.putExtra("userJid", JidUtil.joinAt(msg.getFromUser(), "valnorix.valnorix-domain"));
				intent.putExtra("IsChatOne", false);
				context.startActivity(intent);
			}
		});

		imageFromHolder.chatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预览图片
				Intent intent = new Intent(context, ImageViewActivity.class);
				intent.putStringArrayListExtra("images", imagePaths);
				// The listener captures the position of the bind that set it; each rebind of a
				// recycled view replaces the listener, so the index matches the row now shown.
				intent.putExtra("clickedIndex", imagePositions.get(position));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Same steps as the received text row, but the sent row gets no avatar click handler.
	 */
	private void bindMsgToHolder(MsgToHolder msgToHolder, final Msg msg, int position) {
		if (position != 0) {
			String date = formatTime(msg.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				msgToHolder.sendTime.setVisibility(View.VISIBLE);
				msgToHolder.sendTime.setText(date);
			} else {
				msgToHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			String date = formatTime(msg.getDate(), null);
			msgToHolder.sendTime.setVisibility(View.VISIBLE);
			msgToHolder.sendTime.setText(date);
		}
		@SuppressLint("CheckResult")
		RequestBuilder<Drawable> builder = Glide.with(context).load(msg.getHeadPath());
		builder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.im_head2));
		builder.into(msgToHolder.headIcon);
		msgToHolder.nikeName.setText(msg.getBak1());
		msgToHolder.ChatMessage.setVisibility(View.VISIBLE);
		msgToHolder.ChatMessage.setEmojiText(handler, msg.getContent(), isGroup);

	}

	/**
	 * Same steps as bindImageFromHolder; sent pictures get the preview click but no avatar click.
	 */
	private void bindImageToHolder(ImageToHolder imageToHolder, final Msg msg, int position) {
		if (position != 0) {
			String date = formatTime(msg.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				imageToHolder.sendTime.setVisibility(View.VISIBLE);
				imageToHolder.sendTime.setText(date);
			} else {
				imageToHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			String date = formatTime(msg.getDate(), null);
			imageToHolder.sendTime.setVisibility(View.VISIBLE);
			imageToHolder.sendTime.setText(date);
		}
		imageToHolder.nikeName.setText(msg.getBak1());
		@SuppressLint("CheckResult")
		RequestBuilder<Drawable> builder = Glide.with(context).load(msg.getHeadPath());
		builder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.im_head2));
		builder.into(imageToHolder.headIcon);
		if (!TextUtils.isEmpty(msg.getImgPath())) {
			imageToHolder.chatImage.loadUrl(msg.getImgPath());
		}
		imageToHolder.chatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 预览图片
				Intent intent = new Intent(context, ImageViewActivity.class);
				intent.putStringArrayListExtra("images", imagePaths);
				intent.putExtra("clickedIndex", imagePositions.get(position));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 绑定语音数据
	 *
	 */
	private void bindVoiceFromHolder(final VoiceFromHolder voiceFromHolder, final Msg voiceMessage, final int position) {
		// Voice rows set the placeholder avatar as background instead of loading a remote one.
		voiceFromHolder.headIcon.setBackgroundResource(R.mipmap.im_head2);
		if (position != 0) {
			String date = formatTime(voiceMessage.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				voiceFromHolder.sendTime.setVisibility(View.VISIBLE);
				voiceFromHolder.sendTime.setText(date);
			} else {
				voiceFromHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			String date = formatTime(voiceMessage.getDate(), null);
			voiceFromHolder.sendTime.setVisibility(View.VISIBLE);
			voiceFromHolder.sendTime.setText(date);
		}
		voiceFromHolder.voiceGroup.setVisibility(View.VISIBLE);

		// The unread dot is hidden first so a recycled row does not keep a previous row's mark.
		if (voiceFromHolder.voiceUnRead != null)
			voiceFromHolder.voiceUnRead.setVisibility(View.GONE);

		if (voiceFromHolder.voiceUnRead != null && unreadIds != null) {
			for (String s : unreadIds) {
				// unreadIds holds row positions as decimal strings, e.g. position 7 matches the
				// entry "7".
				if (s.equals(position + "")) {
					voiceFromHolder.voiceUnRead.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// stopPlaying later finds this view with Activity.findViewById(playingPosition), so the id
		// must equal the row position.
		voiceFromHolder.recorderVoiceLen.setId(position);// 为语音播放设置标记id, 以便播放完毕后修改标记位
		// Rebinding restarts the frame animation on the playing row, so it keeps animating after
		// the view is recycled by scrolling.
		if (position == playingPosition) {// 标记语音动画
			voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
			voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.drawable.voice_play_receiver);
			// The cast needs voice_play_receiver to be an animation drawable, since it was just
			// set as the background.
			AnimationDrawable animation = (AnimationDrawable) voiceFromHolder.recorderVoiceLen.getBackground();
			animation.start();
		} else {
			voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
		}
		voiceFromHolder.voiceGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voiceFromHolder.voiceUnRead != null)
					voiceFromHolder.voiceUnRead.setVisibility(View.GONE);
				voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
				// 播放前先停止之前正在播放的语音
				stopPlaying();
				// Read back from the id set at bind, i.e. this row's position; stopPlaying runs
				// first because it resets the old row through the previous playingPosition and
				// then sets -1.
				playingPosition = voiceFromHolder.recorderVoiceLen.getId();
				voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.drawable.voice_play_receiver);
				AnimationDrawable animation = (AnimationDrawable) voiceFromHolder.recorderVoiceLen.getBackground();
				animation.start();
				// 如果已经下载完毕文件, 那么可能是直接播放本地文件, 否则就是播放远程文件
				String path = voiceMessage.getHeadPath() == null ? "" : voiceMessage.getHeadPath();
				File file = new File(path);
				if ("".equals(path) || !FileUtils.fileExists(file)) {
					path = voiceMessage.getHeadPath() == null ? "" : voiceMessage.getHeadPath();
				} else {
					path = voiceMessage.getHeadPath() == null ? "" : voiceMessage.getHeadPath();
				}
				// 开始播放并设置完毕回掉
				SoundPlayer.play(path, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Clearing playingPosition makes a later bind show the idle icon; the icon
						// reset here targets the holder captured at bind time.
						playingPosition = -1;
						voiceFromHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
					}
				});
			}
		});

	}

	/**
	 * 绑定发送的语音数据
	 *
	 */
	private void bindVoiceToHolder(final VoiceToHolder voiceToHolder, final Msg voiceMessage, final int position) {
		voiceToHolder.headIcon.setBackgroundResource(R.mipmap.im_head2);
		if (position != 0) {
			String date = formatTime(voiceMessage.getDate(), messages.get(position - 1).getDate());
			if (date != null) {
				voiceToHolder.sendTime.setVisibility(View.VISIBLE);
				voiceToHolder.sendTime.setText(date);
			} else {
				voiceToHolder.sendTime.setVisibility(View.GONE);
			}
		} else {
			String date = formatTime(voiceMessage.getDate(), null);
			voiceToHolder.sendTime.setVisibility(View.VISIBLE);
			voiceToHolder.sendTime.setText(date);
		}
		voiceToHolder.voiceGroup.setVisibility(View.VISIBLE);
		// Same id rule and idle icon as stopPlaying uses for rows that are not AUDIO_FROM_TAG.
		voiceToHolder.recorderVoiceLen.setId(position);
		// Sent voice rows use voice_play_send while playing and adj while idle.
		if (position == playingPosition) {
			voiceToHolder.recorderVoiceLen.setBackgroundResource(R.drawable.voice_play_send);
			AnimationDrawable animation = (AnimationDrawable) voiceToHolder.recorderVoiceLen.getBackground();
			animation.start();
		} else {
			voiceToHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.adj);
		}
		voiceToHolder.voiceGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sent rows have no unread mark, so a click goes straight to stopping the previous
				// clip and recording this row.
				stopPlaying();
				playingPosition = voiceToHolder.recorderVoiceLen.getId();
				voiceToHolder.recorderVoiceLen.setBackgroundResource(R.drawable.voice_play_send);
				AnimationDrawable animation = (AnimationDrawable) voiceToHolder.recorderVoiceLen.getBackground();
				animation.start();
				// Plays getHeadPath(), passing an empty string when it is null.
				SoundPlayer.play(voiceMessage.getHeadPath() == null ? "" : voiceMessage.getHeadPath(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playingPosition = -1;
						voiceToHolder.recorderVoiceLen.setBackgroundResource(R.mipmap.adj);
					}
				});
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(String curDate, String lastDate) {
		String forDate = null;
		if (lastDate != null) {
			try {
				String pattern = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				Date d1 = format.parse(curDate);
				Date d2 = format.parse(lastDate);
				// 判断是否超过1分钟
				long s = d1.getTime() - d2.getTime();
				// Splits the gap into whole days, remaining hours and remaining minutes; e.g. 90 s
				// gives day 0, hour 0, min 1, so a header shows, while 30 s gives min 0 and null.
				long day = s / (24 * 60 * 60 * 1000);
				long hour = (s / (60 * 60 * 1000) - day * 24);
				long min = ((s / (60 * 1000)) - day * 24 * 60 - hour * 60);
				// A negative gap, when the previous message is later, also leaves min below 1, so
				// no header is shown.
				if (min >= 1)
					forDate = curDate.substring(11);
			} catch (Exception e) {
				// A parse failure is printed and leaves forDate null, which hides the header.
				e.printStackTrace();
			}
		} else {
			// Index 11 is where the HH:mm:ss part of the pattern begins.
			forDate = curDate.substring(11);
		}
		// The date prefix is added only when formatDate returns one, giving "MM-dd HH:mm:ss" or
		// "yyyy-MM-dd HH:mm:ss".
		String formatDate = formatDate(curDate);
		if (forDate != null && formatDate != null)
			forDate = formatDate + " " + forDate;
		return forDate;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatDate(String curDate) {
		String forDate = null;
		String currentTime = getCurrentTime();
		try {
			String pattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			Date d1 = format.parse(currentTime);
			Date d2 = format.parse(curDate);
			// 计算与当前时间相差的天数
			long s = d1.getTime() - d2.getTime();
			long day = s / (24 * 60 * 60 * 1000);
			// A message dated in the future gives a negative day count and no prefix; a parse
			// failure prints the error and also returns null.
			if (day >= 365) {
				forDate = curDate.substring(0, 10);
			} else if (day >= 1 && day < 365) {
				forDate = curDate.substring(5, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return forDate;
	}

	/**
	 * Holders cache a row's child views in its tag; nikeName is private but the enclosing
	 * adapter's bind methods can still reach it.
	 */
	public class MsgFromHolder {
		public ImageView headIcon; // 头像
		public TextView sendTime; // 标记发送时间
		public GifTextView chatMessage; // 存储聊天消息
		private TextView nikeName;
	}

	public class MsgToHolder {
		public ImageView headIcon; // 头像
		public TextView sendTime; // 标记发送时间
		public GifTextView ChatMessage; // 存储聊天消息
		private TextView nikeName;
	}

	public class ImageFromHolder {
		public ImageView headIcon; // 头像
		public TextView sendTime; // 标记发送时间
		public ChatImageView chatImage; // 存储聊天消息
		private TextView nikeName;
	}

	public class ImageToHolder {
		public ImageView headIcon; // 头像
		public TextView sendTime; // 标记发送时间
		public ChatImageView chatImage; // 存储聊天消息
		private TextView nikeName;
	}

	public class VoiceFromHolder {
		public ImageView headIcon; // 头像(可以是本地资源, 也可以是网络资源)
		public TextView sendTime; // 聊天时间
		public LinearLayout voiceGroup; // 声音文件
		public View voiceUnRead; // 声音文件未读标记
		/**
		 * The view whose background shows the idle icon or the playing animation, and whose id is
		 * set to the row position.
		 */
		public View recorderVoiceLen;
	}

	public class VoiceToHolder {
		public ImageView headIcon; // 头像
		public TextView sendTime; // 聊天时间
		public LinearLayout voiceGroup; // 声音文件
		public View recorderVoiceLen;
	}

	/**
	 * Resets the icon of the playing row and pauses playback. context must be an Activity, because
	 * the row view is found by the position id set in bindVoiceFromHolder or bindVoiceToHolder. If
	 * that row is off screen, only playback and playingPosition are reset.
	 */
	public void stopPlaying() {
		// 没有正在播放的语音则直接返回
		if (playingPosition == -1)
			return;

		// 根据id找到播放动画的view, 设置动画状态
		View playingView = ((Activity) context).findViewById(playingPosition);
		if (playingView != null) {
			// The row type picks which idle icon to restore, matching the icons the two voice bind
			// methods use.
			if (getItemViewType(playingPosition) == AUDIO_FROM_TAG) {
				// From
				playingView.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
			} else {
				// To
				playingView.setBackgroundResource(R.mipmap.adj);
			}
		}
		SoundPlayer.pause();
		playingPosition = -1;
	}
}
