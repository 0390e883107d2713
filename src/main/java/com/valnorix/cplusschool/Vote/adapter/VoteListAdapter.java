/*
 * Fills a plain ListView of votes with a title, start and end time and a state icon per row. The
 * icon comes from comparing each vote's time window with a server time string that the owner
 * passes in through setCurrentTime. Rows are recycled through a view holder kept in the view's
 * tag.
 */
package com.valnorix.cplusschool.Vote.adapter;

import app.common.util.DateUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;

import edu.cn.sdcetCSchool.R;

import java.util.Date;
import java.util.List;

public class VoteListAdapter extends BaseAdapter {
    private Context context;
    private List<VoteListBean.DataBean> voteList;
    /**
     * Server time string used as "now" for every row; it must be set before rows are drawn, since
     * getView parses and compares it.
     */
    private String currentTime;

    public VoteListAdapter(Context context, List<VoteListBean.DataBean> voteList){
        this.context = context;
        this.voteList = voteList;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public int getCount() {
        return voteList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers read the bean from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VoteItemHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if(view == null){
            holder = new VoteItemHolder();
            view = View.inflate(context, R.layout.vote_list_item,null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.stateTimeView = (TextView) view.findViewById(R.id.tv_state_time);
            holder.endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        }else{
            holder = (VoteItemHolder) view.getTag();
        }
        holder.titleView.setText(voteList.get(i).getVi_title());
        // Times are reformatted to minute precision and then parsed back, so seconds never affect
        // the comparison below.
        String startTime = DateUtils.formatDateTimeString(voteList.get(i).getVi_starttime(),"yyyy-MM-dd HH:mm");
        String endTime = DateUtils.formatDateTimeString(voteList.get(i).getVi_endtime(),"yyyy-MM-dd HH:mm");
        holder.stateTimeView.setText("开始时间:  " +startTime);
        holder.endTimeView.setText("结束时间:  "+ endTime);
        String voteState = voteList.get(i).getVr_votestate();
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm");
        Date end = DateUtil.parse(endTime,"yyyy-MM-dd HH:mm");
        Date currentDate = DateUtils.toDate(currentTime);
        if("t".equals(voteState)){
            holder.iconView.setImageResource(R.mipmap.vote_yitou);
        }else if("f".equals(voteState)){//未投票
            // Both comparisons are strict, so the start and end minutes still count as votable;
            // e.g. with an end of 17:00, a current time of 17:00 shows the votable icon and 17:01
            // the expired one.
            if(currentDate.after(end))//过期
                holder.iconView.setImageResource(R.mipmap.vote_guoqi);
            else if(currentDate.before(start))//未开始
                holder.iconView.setImageResource(R.mipmap.vote_weikaishi);
            else //可投票
                holder.iconView.setImageResource(R.mipmap.vote_ketou);
        }
        return view;
    }

    class VoteItemHolder{
        private TextView titleView;
        private TextView stateTimeView;
        private TextView endTimeView;
        private ImageView iconView;
    }
}
