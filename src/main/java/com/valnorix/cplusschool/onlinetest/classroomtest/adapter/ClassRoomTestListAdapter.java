/*
 * Fills each test row with the test's name, its time span and its status text.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import app.chat.DateFormatter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassRoomTestListAdapter extends BaseQuickAdapter<ClassTestBean, BaseViewHolder> {

    public ClassRoomTestListAdapter(@Nullable List<ClassTestBean> data) {
        super(R.layout.classroom_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassTestBean testBean) {
        // The start shows date and time but the end shows only hour and minute, so a row reads
        // like "yyyy-MM-dd HH:mm ~ HH:mm" and any end date is not shown.
        String startTime = DateFormatter.convertTime(testBean.getSt_start_time(), "yyyy-MM-dd HH:mm");
        String endTime = DateFormatter.convertTime(testBean.getSt_end_time(), "HH:mm");
        baseViewHolder.setText(R.id.tv_test_name, testBean.getSt_name());
        baseViewHolder.setText(R.id.tv_time, startTime + " ~ " + endTime);
        baseViewHolder.setText(R.id.tv_test_state, testBean.getStatusMsg());
    }
}
