package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.JidUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.widget.GifTextView;

import edu.cn.sdcetCSchool.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SessionAdapter extends BaseAdapter {
    private List<Session> sessions;
    private Context context;
    private boolean gifPlaying = false;

    public SessionAdapter(Context context, List<Session> sessions) {
        this.context = context;
        this.sessions = sessions;
        this.handler = new SessionHandler(this);
    }

    public int getCount() {
        return sessions != null ? sessions.size() : 0;
    }

    public Object getItem(int position) {
        return sessions.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SessionViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_news_item, null);
            holder = new SessionViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.user_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            TextView tipsView = (TextView) convertView.findViewById(R.id.tips);
            holder.contentView = (GifTextView) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.unreadView = (TextView) convertView.findViewById(R.id.tv_msg_no_read_count);

            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }

        Session session = sessions.get(position);
        String nameStr = "";
        if (session.getUserName() != null && !"".equals(session.getUserName())) {
            nameStr = session.getUserName();
            holder.nameView.setText(JidUtil.getBeforeAt(nameStr));
        } else {
            nameStr = session.getJid();
            holder.nameView.setText(JidUtil.getBeforeAt(nameStr));
        }

        if (session.getType().equals("msg_type_group")) {//群组消息
            String content = "";
            if (session.getContent() != null) {
                content = session.getPersonName() + ":" + session.getContent();
                holder.contentView.setEmojiText(handler, content, gifPlaying);
            }
        } else if (session.getType().equals("msg_type_chat_one")) {//单聊消息
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(session.getFriendHeadPath());
            requestBuilder.apply(new RequestOptions().error(R.mipmap.im_head2));
            requestBuilder.into(holder.avatarView);
            if (session.getContent() != null) {
                holder.contentView.setEmojiText(handler, session.getContent(), gifPlaying);
            }
        } else {//其他消息
            holder.contentView.setEmojiText(handler, session.getContent(), gifPlaying);//其他类型消息，直接显示
        }

        holder.timeView.setText(session.getTime());


        if (session.getNotReadCount() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            if (session.getNotReadCount() > 99) {
                holder.unreadView.setText("99+");
            } else {
                holder.unreadView.setText(session.getNotReadCount() + "");
            }
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 持有WeakReference引用,不影响垃圾回收的Handler类
     */
    public SessionHandler handler;

    public static class SessionHandler extends Handler {
        private final WeakReference<SessionAdapter> adapterRef;

        public SessionHandler(SessionAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            SessionAdapter adapter = adapterRef.get();
        }
    }

    class SessionViewHolder {
        ImageView avatarView;
        TextView timeView;
        TextView unreadView;
        GifTextView contentView;
        TextView nameView;
    }
}
