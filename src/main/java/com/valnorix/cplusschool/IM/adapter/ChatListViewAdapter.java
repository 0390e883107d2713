/*
 * Fills a chat ListView with six row kinds (incoming and outgoing text, image and voice messages),
 * picked straight from each Msg's type value. getView inflates a layout only when no recycled row
 * is given, keeps its child views in a holder set as the row's tag, and hands it to one bind
 * method per kind. Every bind method derives the row's time header from its own date and the
 * previous row's date through formatTime and formatDay, which rely on the yyyy-MM-dd HH:mm:ss
 * layout that currentTime also produces. Voice rows share playingPosition with stopPlaying: a
 * tapped row stores its position as its animation view id, stopPlaying finds and resets the
 * earlier row by that id, and SoundPlayer's completion callback sets it back to -1. The setters
 * only swap references, and nothing here notifies the ListView of a change.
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

import chat.user.info.data.cache.UserInfoCache;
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

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatListViewAdapter extends BaseAdapter {

    /**
     * Row kinds; getItemViewType returns Msg.getType() unchanged, so message types must use
     * exactly these values 0 to 5, the range that getViewTypeCount allows.
     */
    private static final int MSG_FROM = 0;
    private static final int MSG_TO = 1;
    private static final int IMAGE_FROM = 2;
    private static final int IMAGE_TO = 3;
    private static final int VOICE_FROM = 4;
    private static final int VOICE_TO = 5;


    /**
     * Rows in display order; each bind method reads the entry just before its own position to
     * decide whether to show a time header.
     */
    private List<Msg> msgs = new ArrayList<Msg>();
    private Context context;

    private LayoutInflater inflater;
    public AdapterHandler handler;

    /**
     * Position of the voice row whose sound is playing, or -1 when none; set on tap, cleared by
     * stopPlaying and by the player's completion callback.
     */
    private int playingPosition = -1;
    /**
     * Positions of unheard incoming voice rows, held as decimal strings: row 7 shows its dot only
     * if the list holds "7".
     */
    public  List<String> unreadPositions = new ArrayList<>();

    /**
     * Passed to GifTextView.setEmojiText on every text row bind, so a change applies as rows are
     * next drawn.
     */
    private boolean emojiEnabled = false;

    /**
     * Every image path of the chat, sent whole to ImageViewActivity as "images" when any image row
     * is tapped.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Maps a list position to that image's index in imagePaths; the tapped row's entry is sent as
     * "clickedIndex".
     */
    private HashMap<Integer, Integer> imagePositions = new HashMap<Integer, Integer>();


    public ChatListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The handler goes to each text row's GifTextView through setEmojiText.
        this.handler = new AdapterHandler(this);
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are list positions, so a row's id changes when messages are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return msgs.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Msg msg = msgs.get(position);
        UserInfoCache.getInstance(context).getUserInfo(msg.getFromUser());
        int type = getItemViewType(position);
        switch (type) {
            case MSG_FROM:
                MsgFromHolder msgFromHolder = null;
                // The ListView recycles a row only into the same view type, so the tag cast in the
                // else branch matches the case; new rows are inflated without a parent and their
                // child views are looked up once.
                if (convertView == null) {
                    msgFromHolder = new MsgFromHolder();
                    convertView = inflater.inflate(R.layout.layout_msgfrom_list_item, null);
                    msgFromHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_other_user_icon);
                    msgFromHolder.time = (TextView) convertView.findViewById(R.id.chat_time);
                    msgFromHolder.content = (GifTextView) convertView.findViewById(R.id.content);
                    msgFromHolder.userName = (TextView)convertView.findViewById(R.id.tv_chat_username);
                    convertView.setTag(msgFromHolder);
                } else {
                    msgFromHolder = (MsgFromHolder) convertView.getTag();
                }
                bindMsgFrom(msgFromHolder, msg, position);
                break;
            case MSG_TO:
                MsgToHolder msgToHolder = null;
                if (convertView == null) {
                    msgToHolder = new MsgToHolder();
                    convertView = inflater.inflate(R.layout.layout_msgto_list_item, null);
                    msgToHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_my_user_icon);
                    msgToHolder.time = ((TextView) convertView.findViewById(R.id.mychat_time));
                    msgToHolder.content = ((GifTextView) convertView.findViewById(R.id.mycontent));
                    ImageView sendFailImg = (ImageView) convertView.findViewById(R.id.mysend_fail_img);
                    msgToHolder.userName = (TextView)convertView.findViewById(R.id.tv_chat_username);
                    convertView.setTag(msgToHolder);
                } else {
                    msgToHolder = (MsgToHolder) convertView.getTag();
                }
                bindMsgTo(msgToHolder, msg, position);
                break;
            case IMAGE_FROM:
                ImageFromHolder imageFromHolder = null;
                if (convertView == null) {
                    imageFromHolder = new ImageFromHolder();
                    convertView = inflater.inflate(R.layout.layout_imagefrom_list_item, null);
                    imageFromHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_other_user_icon);
                    imageFromHolder.time = (TextView) convertView.findViewById(R.id.chat_time);
                    imageFromHolder.image = (ChatImageView) convertView.findViewById(R.id.image_message);
                    imageFromHolder.userName = (TextView)convertView.findViewById(R.id.tv_chat_username);
                    convertView.setTag(imageFromHolder);
                } else {
                    imageFromHolder = (ImageFromHolder) convertView.getTag();
                }
                bindImageFrom(imageFromHolder, msg, position);
                break;
            case IMAGE_TO:
                ImageToHolder imageToHolder = null;
                if (convertView == null) {
                    imageToHolder = new ImageToHolder();
                    convertView = inflater.inflate(R.layout.layout_imageto_list_item, null);
                    imageToHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_my_user_icon);
                    imageToHolder.time = (TextView) convertView.findViewById(R.id.mychat_time);
                    ImageView sendFailImg = (ImageView) convertView.findViewById(R.id.mysend_fail_img);
                    LinearLayout imageGroup = (LinearLayout) convertView.findViewById(R.id.image_group);
                    imageToHolder.image = (ChatImageView) convertView.findViewById(R.id.image_message);
                    imageToHolder.userName = (TextView)convertView.findViewById(R.id.tv_chat_username);
                    convertView.setTag(imageToHolder);
                } else {
                    imageToHolder = (ImageToHolder) convertView.getTag();
                }
                bindImageTo(imageToHolder, msg, position);
                break;
            case VOICE_FROM:
                VoiceFromHolder voiceFromHolder = null;
                if (convertView == null) {
                    voiceFromHolder = new VoiceFromHolder();
                    convertView = inflater.inflate(R.layout.layout_voicefrom_list_item, null);
                    voiceFromHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_other_user_icon);
                    voiceFromHolder.time = (TextView) convertView.findViewById(R.id.chat_time);
                    voiceFromHolder.voiceGroup = ((LinearLayout) convertView.findViewById(R.id.voice_group));
                    TextView voiceTime = ((TextView) convertView.findViewById(R.id.voice_time));
                    voiceFromHolder.unreadDot = convertView.findViewById(R.id.receiver_voice_unread);
                    FrameLayout voiceLayout = (FrameLayout) convertView.findViewById(R.id.voice_receiver_image);
                    voiceFromHolder.voiceAnim = convertView.findViewById(R.id.id_receiver_recorder_anim);
                    convertView.setTag(voiceFromHolder);
                } else {
                    voiceFromHolder = (VoiceFromHolder) convertView.getTag();
                }
                bindVoiceFrom(voiceFromHolder, msg, position);
                break;
            case VOICE_TO:
                VoiceToHolder voiceToHolder = null;
                if (convertView == null) {
                    voiceToHolder = new VoiceToHolder();
                    convertView = inflater.inflate(R.layout.layout_voiceto_list_item, null);
                    voiceToHolder.avatar = (ImageView) convertView.findViewById(R.id.tb_my_user_icon);
                    voiceToHolder.time = (TextView) convertView.findViewById(R.id.mychat_time);
                    voiceToHolder.voiceGroup = (LinearLayout) convertView.findViewById(R.id.voice_group);
                    TextView voiceTime = ((TextView) convertView.findViewById(R.id.voice_time));
                    FrameLayout voiceLayout = (FrameLayout) convertView.findViewById(R.id.voice_image);
                    voiceToHolder.voiceAnim = convertView.findViewById(R.id.id_recorder_anim);
                    ImageView sendFailImg = (ImageView) convertView.findViewById(R.id.mysend_fail_img);
                    convertView.setTag(voiceToHolder);
                } else {
                    voiceToHolder = (VoiceToHolder) convertView.getTag();
                }
                bindVoiceTo(voiceToHolder, msg, position);
                break;
        }
        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    public static String currentTime() {
        // Uses the same pattern that formatTime and formatDay parse, so formatDay can compare now
        // with a stored message date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Handler that only keeps a weak reference to the adapter.
     */
    public static class AdapterHandler extends Handler {
        /**
         * A weak reference lets the adapter and its Context be collected even while this handler
         * still has queued messages.
         */
        private final WeakReference<ChatListViewAdapter> adapterRef;

        public AdapterHandler(ChatListViewAdapter adapter) {
            adapterRef = new WeakReference<ChatListViewAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatListViewAdapter adapter = adapterRef.get();
        }
    }

    public void setEditable(boolean isEditable) {
    }

    public void setEmojiEnabled(boolean emojiEnabled) {
        this.emojiEnabled = emojiEnabled;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it appear on the
     * next redraw; nothing here notifies the ListView.
     */
    public void setMsgs(List<Msg> msgs) {
        this.msgs = msgs;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setImagePositions(HashMap<Integer, Integer> imagePositions) {
        this.imagePositions = imagePositions;
    }

    private void bindMsgFrom(MsgFromHolder holder, final Msg msg, final int position) {
        // Row 0 has no previous message, so it always shows a header; later rows show one only
        // when formatTime returns non-null.
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            // Null here means less than a minute of leftover gap, a negative gap, or a date that
            // did not parse.
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                // Hiding, not just skipping, is needed because a recycled row may still show the
                // header of the message it held before.
                holder.time.setVisibility(View.GONE);
            }
        } else {
            // Here row 0 shows the date string exactly as stored, while the other bind methods
            // pass it through formatTime with no previous date.
            String showTime = msg.getDate();
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }

        RequestBuilder<Drawable> photolist;
        // The avatar is fetched from the sender's head path with Glide, kept in the memory cache
        // but not on disk, with a placeholder head while it loads.
        photolist = Glide.with(context).load(msg.getHeadPath());
        photolist.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.im_head2));
        photolist.into(holder.avatar);
        holder.userName.setText(msg.getBak1());
        holder.content.setVisibility(View.VISIBLE);

        // Emoji handling follows the value of emojiEnabled at the moment of binding.
        holder.content.setEmojiText(handler,msg.getContent(), emojiEnabled);
        // Listeners are set on every bind and replace the old one, so a recycled row opens the
        // details of its current sender, passed as userJid with IsChatOne set true.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ConstactDetailActivity.class);
                LogUtils.logError("fromMsgUserLayout","消息数据：------》"+msg.toString());
                intent.putExtra("userJid", msg.getFromUser());
                intent.putExtra("IsChatOne", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Outgoing image row: same header and avatar rules as text rows, plus the picture; unlike
     * incoming rows the avatar gets no click listener.
     */
    private void bindImageTo(final ImageToHolder holder, Msg msg, final int position) {
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            // With no previous date, formatTime shows the clock time, prefixed by the day when the
            // message is a day or more old.
            String showTime = formatTime(msg.getDate(), null);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }
        holder.userName.setText(msg.getBak1());
        RequestBuilder<Drawable> photolist;

        photolist = Glide.with(context).load(msg.getHeadPath());
        photolist.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.im_head2));
        photolist.into(holder.avatar);
        // An empty path leaves the image view untouched.
        if (!TextUtils.isEmpty(msg.getImgPath())) {
            holder.image.loadUrl(msg.getImgPath());

        }
        // Opens the full-screen viewer on the whole image list, starting at this row's index
        // looked up in imagePositions.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", imagePaths);
                intent.putExtra("clickedIndex", imagePositions.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Incoming image row: like bindImageTo, but the avatar also opens the sender's contact
     * details.
     */
    private void bindImageFrom(final ImageFromHolder holder, final Msg msg, final int position) {
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            String showTime = formatTime(msg.getDate(), null);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }

        holder.userName.setText(msg.getBak1());

        RequestBuilder<Drawable> photolist;
        photolist = Glide.with(context).load(msg.getHeadPath());
        photolist.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.im_head2));
        photolist.into(holder.avatar);
        if (!TextUtils.isEmpty(msg.getImgPath())) {
            holder.image.loadUrl(msg.getImgPath());

        }
        // Tapping the avatar opens the sender's details, as in bindMsgFrom.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("fromImgUserLayout","消息数据：------》"+msg.toString());
                Intent intent = new Intent(context, ConstactDetailActivity.class);
                intent.putExtra("userJid", msg.getFromUser());
                intent.putExtra("IsChatOne", true);
                context.startActivity(intent);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", imagePaths);
                intent.putExtra("clickedIndex", imagePositions.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Incoming voice row: the avatar is the placeholder head, and this row shows the unread dot
     * and can start playback.
     */
    private void bindVoiceFrom(final VoiceFromHolder holder, final Msg msg, final int position) {
        holder.avatar.setBackgroundResource(R.mipmap.im_head2);
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            String showTime = formatTime(msg.getDate(), null);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }
        holder.voiceGroup.setVisibility(View.VISIBLE);
        // The dot is hidden first so a recycled row does not keep the previous message's dot, then
        // shown only if this position is listed as unread.
        if (holder.unreadDot != null)
            holder.unreadDot.setVisibility(View.GONE);
        if (holder.unreadDot != null && unreadPositions != null) {
            for (String p : unreadPositions) {
                // Positions are compared as text, so entries must be plain decimal numbers with no
                // padding.
                if (p.equals(position + "")) {
                    holder.unreadDot.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // the animation view's id holds the list position so stopPlaying() can find it
        holder.voiceAnim.setId(position);
        // Rebinding resets the background, so the row that is still playing gets its animation
        // drawable set and restarted.
        if (position == playingPosition) {
            holder.voiceAnim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
            holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_receiver);
            AnimationDrawable voiceAnimation = null;
            voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
            voiceAnimation.start();
        } else {
            holder.voiceAnim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
        }

        holder.voiceGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping hides the dot on screen.
                if (holder.unreadDot != null) {
                    holder.unreadDot.setVisibility(View.GONE);
                }

                holder.voiceAnim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
                // stopPlaying runs before playingPosition is overwritten, so it can still find the
                // previous row by its id, reset its image and pause the player.
                stopPlaying();
                // Reads the position back from the view id written during binding, which stays
                // current on recycled rows because each bind rewrites it.
                playingPosition = holder.voiceAnim.getId();
                holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_receiver);
                AnimationDrawable voiceAnimation = null;
                voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
                voiceAnimation.start();
                // A null path becomes an empty string before it reaches File and SoundPlayer.
                String path = msg.getHeadPath()==null?"": msg.getHeadPath();
                File file = new File(path);
                if(!"".equals(path) && FileUtils.fileExists(file)){
                    // When playback finishes the row leaves the playing state and its idle image
                    // returns.
                    SoundPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playingPosition = -1;
                            holder.voiceAnim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
                        }
                    });
                }else{
                    SoundPlayer.play(msg.getHeadPath()==null?"": msg.getHeadPath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playingPosition = -1;
                            holder.voiceAnim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
                        }
                    });
                }

            }
        });
    }

    /**
     * Outgoing voice row: no unread dot, and its playing and idle images differ from the incoming
     * ones; tap handling is otherwise the same.
     */
    private void bindVoiceTo(final VoiceToHolder holder, final Msg msg, final int position) {
        holder.avatar.setBackgroundResource(R.mipmap.im_head2);
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            String showTime = formatTime(msg.getDate(), null);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }
        holder.voiceGroup.setVisibility(View.VISIBLE);
        // Same id rule and idle image as stopPlaying() uses for rows that are not VOICE_FROM.
        holder.voiceAnim.setId(position);
        if (position == playingPosition) {
            holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_send);
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
            voiceAnimation.start();
        } else {
            holder.voiceAnim.setBackgroundResource(R.mipmap.adj);
        }

        holder.voiceGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any other row first, then marks this one as playing from the id written
                // during binding.
                stopPlaying();
                playingPosition = holder.voiceAnim.getId();
                holder.voiceAnim.setBackgroundResource(R.drawable.voice_play_send);
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceAnim.getBackground();
                voiceAnimation.start();
                SoundPlayer.play(msg.getHeadPath()==null?"": msg.getHeadPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playingPosition = -1;
                        // Restores the outgoing idle image, the same one stopPlaying uses for
                        // voice rows that are not incoming.
                        holder.voiceAnim.setBackgroundResource(R.mipmap.adj);
                    }
                });
            }
        });
    }

    /**
     * Outgoing text row: header, avatar and emoji text as in bindMsgFrom, without an avatar click
     * listener.
     */
    private void bindMsgTo(final MsgToHolder holder, final Msg msg, final int position) {
        if(position != 0) {
            String showTime = formatTime(msg.getDate(), msgs.get(
                    position - 1).getDate());
            if (showTime != null) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(showTime);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        } else {
            String showTime = formatTime(msg.getDate(), null);
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(showTime);
        }
        RequestBuilder<Drawable> photolist;
        photolist = Glide.with(context).load(msg.getHeadPath());
        photolist.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.im_head2));
        photolist.into(holder.avatar);
        holder.userName.setText(msg.getBak1());

        holder.content.setVisibility(View.VISIBLE);
        holder.content.setEmojiText(handler, msg.getContent(), emojiEnabled);
    }

    /**
     * Returns the header text for a row, or null to hide it. With a previous date it parses both
     * dates and takes the minutes left over after whole days and hours are removed; only a
     * leftover of at least one minute shows the clock part, from character 11. Example: 10:00:00
     * then 10:01:30 gives d 90000 ms, day 0, hour 0, min 1, so the text is 10:01:30; a gap of
     * exactly two hours leaves min 0 and no header. A parse failure is caught and also gives null.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatTime(String currentTime, String preTime) {
        String show = null;
        if (preTime != null) {
            try {
                SimpleDateFormat inputSdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date currentDate = inputSdf.parse(currentTime);
                Date preDate = inputSdf.parse(preTime);
                long d = currentDate.getTime() - preDate.getTime();
                long day = d / (1000 * 60 * 60 * 24);
                long hour = (d / (60 * 60 * 1000) - day * 24);
                long min = ((d / (60 * 1000)) - day * 24 * 60 - hour * 60);
                if (min >= 1) {
                    show = currentTime.substring(11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a previous date the clock part is always shown.
            show = currentTime.substring(11);
        }
        // formatDay adds a day prefix only for messages at least a day old; otherwise it is null
        // and the text stays the clock part alone.
        String day = formatDay(currentTime);
        if (show != null && day!= null) {
            show = day + " " + show;
        }
        return show;

    }

    /**
     * Compares the message date with now, both parsed in the same pattern, in whole days: 365 or
     * more returns the full yyyy-MM-dd, 1 to 364 returns MM-dd from characters 5 to 10, and less
     * than a day, a future date or an unparsable one returns null. Example: a message 3 days old
     * gives MM-dd, so formatTime shows MM-dd HH:mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDay(String currentTime) {
        String show = null;
        String now = currentTime();
        try {
            SimpleDateFormat inputSdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date curr = inputSdf.parse(now);
            Date currentDate = inputSdf.parse(currentTime);
            long d = curr.getTime() - currentDate.getTime();
            long day = d / (1000 * 60 * 60 * 24);
            if(day >= 365){
                show = currentTime.substring(0, 10);
            } else if (day >= 1 && day < 365) {
                show = currentTime.substring(5, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show;
    }

    /**
     * Looks up the playing row's animation view by its id, which equals its list position, in the
     * whole Activity layout, so the context must be an Activity. If the row has scrolled off and
     * the view is not found, the sound is still paused and playingPosition reset.
     */
    public void stopPlaying() {
        if (playingPosition != -1) {
            View anim = ((Activity) context).findViewById(playingPosition);
            if (anim != null) {
                // The row type picks which idle image to restore, matching the one each voice bind
                // method uses.
                if (getItemViewType(playingPosition) == VOICE_FROM) {
                    anim.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
                } else {
                    anim.setBackgroundResource(R.mipmap.adj);
                }
            }
            SoundPlayer.pause();
            playingPosition = -1;
        }
    }

    /**
     * View holders, one per row kind, stored as each row's tag so a recycled row skips its
     * findViewById lookups.
     */
    public class MsgFromHolder {
        public ImageView avatar;
        public TextView time;
        public GifTextView content;
        private TextView userName;
    }

    public class MsgToHolder {
        public ImageView avatar;
        public TextView time;
        public GifTextView content;
        private TextView userName;
    }

    public class ImageFromHolder {
        public ImageView avatar;
        public TextView time;
        public ChatImageView image;
        private TextView userName;
    }

    public class ImageToHolder {
        public ImageView avatar;
        public TextView time;
        public ChatImageView image;
        private TextView userName;
    }

    /**
     * Only the incoming voice holder has unreadDot; it is null if the layout lacks that view,
     * which bindVoiceFrom checks before each use.
     */
    public class VoiceFromHolder {
        public ImageView avatar;
        public TextView time;
        public LinearLayout voiceGroup;
        public View unreadDot;
        public View voiceAnim;
    }

    public class VoiceToHolder {
        public ImageView avatar;
        public TextView time;
        public LinearLayout voiceGroup;
        public View voiceAnim;
    }

}
