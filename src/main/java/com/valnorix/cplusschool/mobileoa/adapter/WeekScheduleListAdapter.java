/*
 * Shows published week schedules as draggable list rows, each with title, remark and formatted
 * publish time; the drag behaviour comes from the BaseItemDraggableAdapter base class.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleBean;

import app.chat.DateFormatter;
import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 周计划列表展示
 */
public class WeekScheduleListAdapter extends BaseItemDraggableAdapter<WeekScheduleBean.ContentBean, BaseViewHolder> {
    public WeekScheduleListAdapter(List<WeekScheduleBean.ContentBean> data ) {
        super(R.layout.week_schedule_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekScheduleBean.ContentBean item) {

        helper.setText(R.id.schedule_title,item.getTitle());
        helper.setText(R.id.schedule_des,item.getBz());
        // DateFormatter.format turns fb_time into display text, which follows the 发布时间： label.
        helper.setText(R.id.schedule_time,"发布时间："+ DateFormatter.format(item.getFb_time()));

    }
}
