/*
 * Copies three MessageBean strings into the three text views of an item_playground_message row;
 * BaseListAdapter holds the list and recycles the rows.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;

import com.valnorix.cplusschool.bean.MessageBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The home page's latest alerts: which function sent it (OUT_AINAME), the alert text (OUT_REMIND)
 * and when (OUT_PWBCREATETIME).
 */
public class PlayGroundMessageListAdapter extends BaseListAdapter<MessageBean> {
    public PlayGroundMessageListAdapter(Activity activity, List<MessageBean> messages) {
        super(activity, messages, R.layout.item_playground_message);
    }

    public void setMessages(List<MessageBean> messages) {
        // Replaces the held list; the rows change only after notifyDataSetChanged.
        setList(messages);
    }

    @Override
    public void convert(CommonViewHolder holder, MessageBean item) {
        holder.setText(R.id.tv_message_function, item.getOUT_AINAME());
        holder.setText(R.id.tv_message_remind, item.getOUT_REMIND());
        holder.setText(R.id.tv_message_time, item.getOUT_PWBCREATETIME());
    }
}
