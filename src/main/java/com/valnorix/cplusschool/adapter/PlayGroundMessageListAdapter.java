package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.MessageBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The home page's latest alerts: which function sent it (OUT_AINAME), the alert text (OUT_REMIND)
 * and when (OUT_PWBCREATETIME).
 */
public class PlayGroundMessageListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<MessageBean> messages;

    public PlayGroundMessageListAdapter(Activity activity, List<MessageBean> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_playground_message, parent, false);
        }
        MessageBean item = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_function)).setText(item.getOUT_AINAME());
        ((TextView) convertView.findViewById(R.id.tv_message_remind)).setText(item.getOUT_REMIND());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(item.getOUT_PWBCREATETIME());
        return convertView;
    }
}
