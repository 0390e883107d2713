/*
 * Binds station news items into list rows, showing the title, department, sender, read state and
 * release time. Recent items get a "today", "yesterday" or "the day before" badge with matching
 * colours. Older items show the date. The manageMode value set from outside decides whether each
 * row shows the manage bar, whose two buttons are registered as child clicks for the caller to
 * handle.
 */
package com.valnorix.cplusschool.stationnews.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.stationnews.bean.StationNewsBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class StationNewsListAdapter extends BaseQuickAdapter<StationNewsBean, BaseViewHolder> {
    /**
     * 1-查看
     * 2-管理
     */
    private int manageMode=1;
    public StationNewsListAdapter(@Nullable List<StationNewsBean> data) {
        super(R.layout.station_news_list_item, data);
    }
    /**
     * 2 shows the manage bar and any other value hides it. convert reads the mode only while
     * binding, so rows already on screen change only when they are bound again.
     */
    public void setManageMode(int mode){
        this.manageMode=mode;
    }
    @Override
    protected void convert(BaseViewHolder helper, StationNewsBean item) {
        // The manage bar is set in both branches because a recycled row could still carry the
        // other mode's visibility.
        if(manageMode==2){
            helper.setGone(R.id.ll_manage,true);
        }else{
            helper.setGone(R.id.ll_manage,false);
        }
        helper.setText(R.id.tv_news_title,item.getTitle());
        helper.setText(R.id.tv_depart_name,item.getReleaseDepart());
        helper.setText(R.id.tv_release_name,item.getOptUsr());
        // A state above zero counts as read, which hides the unread marker and greys the title; 0
        // shows the marker with a black title.
        if(item.getState()>0){
            helper.setGone(R.id.tv_is_read,false);
            helper.setTextColor(R.id.tv_news_title,mContext.getResources().getColor(R.color.gray_font));
        }else{
            helper.setGone(R.id.tv_is_read,true);
            helper.setTextColor(R.id.tv_news_title,mContext.getResources().getColor(R.color.black));
        }
        // The release time is cut to its yyyy-MM-dd part and turned into a day offset from today:
        // 0 is today, 1 yesterday and 2 the day before. Any other value falls to default.
        int istoday = DateUtils.daysFromToday(DateUtils.formatTimeString(item.getReleaseTime(),"yyyy-MM-dd"));
        String time="";
        // The badge is made visible before the switch because the default case is the only one
        // that hides it.
        helper.setGone(R.id.tv_istoday, true);
        switch (istoday) {
            case 0:
                helper.setBackgroundRes(R.id.tv_istoday,R.drawable.bg_today_red);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.red_highlight));
                time = "今天";
                break;
            case 1:
                helper.setBackgroundRes(R.id.tv_istoday,R.drawable.bg_zuotian);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.zuotian_text));
                time = "昨天";
                break;
            case 2:
                helper.setBackgroundRes(R.id.tv_istoday,R.drawable.bg_qiantian);
                helper.setTextColor(R.id.tv_istoday,mContext.getResources().getColor(R.color.qiantian_text));
                time = "前天";
                break;
            default:
                helper.setGone(R.id.tv_istoday, false);
                // Items older than the day before show the plain date in place of a relative word.
                time = DateUtils.formatTimeString(item.getReleaseTime(),"yyyy-MM-dd");
                break;
        }
        helper.setText(R.id.tv_istoday, time);
        String last=DateUtils.formatTimeString(item.getReleaseTime(),"HH:mm");
        // The time line joins the label and HH:mm with two spaces, for example "今天  09:05", or the
        // date followed by the time for older items.
        helper.setText(R.id.tv_release_time, time+"  "+last);

        // Taps on the addressee and delete areas of the manage bar are reported through the
        // adapter's child click callback and do not count as row clicks.
        helper.addOnClickListener(R.id.rl_news_addressee).addOnClickListener(R.id.rl_news_delete);
    }
}
