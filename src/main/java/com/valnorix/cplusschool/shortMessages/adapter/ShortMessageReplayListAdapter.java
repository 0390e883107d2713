/*
 * Fills each reply row from a ShortMsgReplayBean: the sender number, the getXm() text, the reply
 * content and the receive time, plus an icon chosen by getState().
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ShortMessageReplayListAdapter extends BaseQuickAdapter<ShortMsgReplayBean,BaseViewHolder> {

    public ShortMessageReplayListAdapter(@Nullable List<ShortMsgReplayBean> data) {
        super(R.layout.short_message_replay_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMsgReplayBean item) {
        helper.setText(R.id.tv_msg_phone, item.getFrom_num());
        helper.setText(R.id.tv_msg_name, item.getXm());
        helper.setText(R.id.tv_msg_reply_content, item.getContent());
        // The timestamp goes through DateUtils.formatTimestamp with a minute-precision pattern, so
        // seconds are not shown.
        helper.setText(R.id.tv_msg_send_time, DateUtils.formatTimestamp(item.getReceive_timestamp(), "yyyy-MM-dd HH:mm"));
        // State 1 picks the SMS icon; every other value, including 0 or any unknown code, falls
        // through to the WeChat icon.
        if (item.getState() == 1) {//短信
            helper.setImageResource(R.id.iv_replay_state, R.mipmap.short_msg_replay_duanxin);
        } else {//微信
            helper.setImageResource(R.id.iv_replay_state, R.mipmap.short_msg_replay_wechat);
        }
    }
}
