/*
 * Fills each message list row with its title, department, read state and a release-time label.
 * Read messages get a gray title and no unread marker, and unread ones get a black title with the
 * marker. Releases from the last three days get a colored badge and a relative-day word, and older
 * ones get a plain calendar date.
 */
package com.valnorix.cplusschool.SendMessage;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;
import com.valnorix.cplusschool.Utils.DateUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    /**
     * Every row inflates message_list_item; the list passed in becomes the adapter's data.
     */
    public MessageListAdapter(@Nullable List<MessageBean> data) {
        super(R.layout.message_list_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MessageBean item) {
        helper.setText(R.id.tv_message_title, item.getTitle());
        helper.setText(R.id.tv_depart_name, item.getReleaseDepart());
        // A state above zero counts as read; zero or below shows the tv_is_read marker.
        if (item.getState() > 0) {//已读
            helper.setGone(R.id.tv_is_read, false);
            helper.setTextColor(R.id.tv_message_title, mContext.getResources().getColor(R.color.gray_font));
        } else {//未读
            helper.setGone(R.id.tv_is_read, true);
            helper.setTextColor(R.id.tv_message_title, mContext.getResources().getColor(R.color.black));
        }
        String date = null;
        int daysFromToday = DateUtils.daysFromToday(item.getReleaseTime());
        // Rows are recycled, so the badge is made visible again before the default branch may hide
        // it.
        helper.setGone(R.id.tv_istoday, true);
        switch (daysFromToday) {
            case 0://今天
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_today_red);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.red_highlight));
                date = "今天";
                break;
            case 1://昨天
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_zuotian);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.zuotian_text));
                date = "昨天";
                break;
            case 2://前天
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_qiantian);
                helper.setTextColor(R.id.tv_istoday, mContext.getResources().getColor(R.color.qiantian_text));
                date = "前天";
                break;
            // Any other day count hides the badge and uses the yyyy-MM-dd date as the label.
            default://隐藏日期
                helper.setGone(R.id.tv_istoday, false);
                date = DateUtil.formatDate(item.getReleaseTime(),"yyyy-MM-dd");
                break;
        }
        helper.setText(R.id.tv_istoday, date);
        // A message released yesterday at 09:30 shows "昨天  09:30", with two spaces between the day
        // and the time.
        helper.setText(R.id.tv_release_time, date + "  " + DateUtil.formatDate(item.getReleaseTime(),"HH:mm"));
    }
}
