/*
 * Binds each sent-message record to one list row: its title, its department name, a day badge and
 * a release date and time line. It also registers the delete button so that the host receives the
 * tap as a child click. The day offset from DateUtils decides whether the badge shows and which
 * background and colour it gets.
 */
package com.valnorix.cplusschool.SendMessage.manager.adapter;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessgaManageBean;
import com.valnorix.cplusschool.Utils.DateUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MessageManageListAdapter extends BaseQuickAdapter<MessgaManageBean, BaseViewHolder> {
    public MessageManageListAdapter(@Nullable List<MessgaManageBean> data) {
        super(R.layout.message_manage_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessgaManageBean item) {
        helper.setText(R.id.tv_message_title, item.getMs_title());
        helper.setText(R.id.tv_depart_name, item.getDepname());

        // Only offsets 0, 1 and 2 get a badge, labelled today, yesterday and the day before. Any
        // other value falls through to a full date.
        int days = DateUtils.daysFromToday((item.getReleasetime()));
        String releaseDate = "";
        // The badge is made visible before the switch because row holders are recycled. A row that
        // was hidden for an older message must be shown again for a recent one.
        helper.setGone(R.id.tv_istoday,true);
        switch (days){
            case 0: releaseDate="今天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_today_red);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.red_highlight));break;
            case 1: releaseDate="昨天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_zuotian);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.zuotian_text));break;
            case 2: releaseDate="前天";
                helper.setBackgroundRes(R.id.tv_istoday, R.drawable.bg_qiantian);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.qiantian_text));break;
            default:
                // For any other offset, such as 5, the badge is hidden and the label becomes the
                // yyyy-MM-dd form of the release time.
                helper.setGone(R.id.tv_istoday,false);
                releaseDate= DateUtil.format(item.getReleasetime(),"yyyy-MM-dd");break;
        }
        helper.setText(R.id.tv_istoday, releaseDate);

        // The same label is joined with the HH:mm time, so a message from the day before reads "昨天
        // 14:05". An older one reads as its full date followed by the time.
        helper.setText(R.id.tv_release_time, releaseDate + "  " + DateUtil.format(item.getReleasetime(),"HH:mm"));
        // Taps on the delete text reach the host's onItemChildClick rather than its item click.
        helper.addOnClickListener(R.id.tv_message_delete);

    }
}
