/*
 * Shows a week's schedule in a RecyclerView with two row kinds: title rows (type 0) carry a date
 * and its weekday, and data rows (type 1) show one person's morning and afternoon entries with a
 * presence badge. getItemViewType reads the bean's title flag, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder back to that kind, so all three must use
 * the same type numbers.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleDetailBean;

import app.common.util.DateUtil;
import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class WeekScheduleDetailAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list and is replaced by the caller's list, held by reference, when one is
     * given.
     */
    private List<WeekScheduleDetailBean.ContentBean.DataBean> items = new ArrayList<>();

    private LayoutInflater inflater;

    public WeekScheduleDetailAdapter(Context context,@NonNull List<WeekScheduleDetailBean.ContentBean.DataBean> data){
        // A null list is tolerated here even though the parameter is marked @NonNull, and leaves
        // the adapter with the empty list.
        if(data != null){
            items = data;
        }
        inflater = LayoutInflater.from(context);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isTitle() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeekScheduleDetailBean.ContentBean.DataBean dataBean = items.get(position);

        if (getItemViewType(position) == 0) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // DateUtil reads rc_date with the yyyy-MM-dd pattern to get the weekday text, which is
            // shown after two spaces.
            String week = DateUtil.getWeekDay(dataBean.getRc_date(),"yyyy-MM-dd");
            titleHolder.timeView.setText(dataBean.getRc_date()+"  "+week);
        } else{
            DataHolder dataHolder = (DataHolder) holder;
            dataHolder.nameView.setText(dataBean.getXm()+"的日程:");
            // -1 means unknown; in that case the state view is hidden.
            int state = -1;

            // Only the first morning entry is shown; getSw_date must return a non-null list, since
            // size() is called on it directly.
            List<WeekScheduleDetailBean.ContentBean.DataBean.SwDateBean> swDateBeanList = dataBean.getSw_date();
            if(swDateBeanList.size() > 0){//只取上午第一个
                dataHolder.jobView.setText("上午:"+swDateBeanList.get(0).getRc_content());
                state = swDateBeanList.get(0).getZx_state();

            }else{
                dataHolder.jobView.setText("上午:无");
            }

            // When an afternoon entry exists, its state overwrites the morning state, so the badge
            // follows the later half day; morning 1 with afternoon 0 shows 不在校, while morning 1
            // with no afternoon entry shows 在校.
            List<WeekScheduleDetailBean.ContentBean.DataBean.XwDateBean> xwDateBeanList = dataBean.getXw_date();
            if(xwDateBeanList.size() > 0){//只取下午第一个
                dataHolder.contentView.setText("下午:"+xwDateBeanList.get(0).getRc_content());
                state = xwDateBeanList.get(0).getZx_state();

            }else{
                dataHolder.contentView.setText("下午:无");
            }
            // Only 1 (present) and 0 (absent) show the badge. Any other value hides it.
            if(state == 1){
                dataHolder.stateView.setVisibility(View.VISIBLE);
                dataHolder.stateView.setText("在校");
                dataHolder.stateView.setBackgroundResource(R.drawable.kb4);
            }else if(state == 0){
                dataHolder.stateView.setVisibility(View.VISIBLE);
                dataHolder.stateView.setText("不在校");
                dataHolder.stateView.setBackgroundResource(R.drawable.kb8);
            }else{
                // INVISIBLE keeps the badge's space, so rows with and without a badge lay out the
                // same way.
                dataHolder.stateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any viewType other than 0 gets a data row, which matches getItemViewType returning 1.
        if (viewType == 0) {
            View layout = inflater.inflate(R.layout.week_schedule_detail_title, parent, false);
            holder = new TitleHolder(layout);
        } else {
            View layout = inflater.inflate(R.layout.week_schedule_detail_data_item, parent, false);
            holder = new DataHolder(layout);
        }
        return holder;
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView timeView;

        public TitleHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.schdule_time);
        }
    }

    private class DataHolder extends RecyclerView.ViewHolder {

        private TextView nameView, jobView, contentView,stateView;

        public DataHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.xm);
            jobView = (TextView) itemView.findViewById(R.id.job);
            contentView = (TextView) itemView.findViewById(R.id.rc_content_xw);
            stateView = (TextView) itemView.findViewById(R.id.day_schedule_zxstate);
        }
    }
}
