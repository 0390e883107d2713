/*
 * Binds each exam row: its name, a time range, and a go button whose text, enabled state and
 * visibility follow the row's approval status. A marker is shown only while an approved exam is
 * open. The button is registered as a child click, so OnLineTestListActivity decides where a tap
 * leads.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import app.common.util.DateUtil;
import app.chat.DateFormatter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OnLineTestListAdapter extends BaseQuickAdapter<TestBean,BaseViewHolder> {

    public OnLineTestListAdapter(@Nullable List<TestBean> data) {
        super(R.layout.new_online_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestBean item) {
        // The time reads as the start date and time, a dash, then only the end's hour and minute,
        // so a single date covers both ends.
        helper.setText(R.id.tv_test_name, item.getExam_name())
                .setText(R.id.tv_time,DateFormatter.formatDate(item.getEx_start_time(),"yyyy-MM-dd HH:mm")
                        +"-"+DateFormatter.formatDate(item.getEx_end_time(),"HH:mm"));
        TextView goView = (TextView) helper.getView(R.id.tv_test_go);
        if(item.getAcb_approved() == 1) {
            helper.setGone(R.id.tv_test_go,true);
            DateFormatter.formatDate(item.getEx_start_time(),"yyyy-MM-dd");
            DateFormatter.refreshTimeZone();
            // Both bounds are parsed with a pattern ending in "+08" so they can be compared with
            // the current time below.
            Date endTime = DateUtil.parseDate(item.getEx_end_time(),"yyyy-MM-dd HH:mm:ss+08");
            Date startTime = DateUtil.parseDate(item.getEx_start_time(), "yyyy-MM-dd HH:mm:ss+08");
            // For status 1, before the end and after the start enables the button as 进入考试 and
            // shows the marker. Before or at the start it shows 未开始, disabled. At or after the end
            // it shows 已结束, disabled.
            if(Calendar.getInstance().getTime().before(endTime)) {
                if(Calendar.getInstance().getTime().after(startTime)){
                    helper.setText(R.id.tv_test_go, "进入考试");
                    helper.setGone(R.id.iv_now_day, true);
                    goView.setEnabled(true);
                }  else {
                    goView.setEnabled(false);
                    helper.setText(R.id.tv_test_go, "未开始");
                    helper.setGone(R.id.iv_now_day, false);
                }
            } else {
                goView.setEnabled(false);
                helper.setText(R.id.tv_test_go, "已结束");
                helper.setGone(R.id.iv_now_day, false);
            }
        } else if(item.getAcb_approved() == 2) {
            goView.setEnabled(false);
            helper.setText(R.id.tv_test_go,"已拒绝");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        } else if(item.getAcb_approved() == 3) {
            goView.setEnabled(true);
            helper.setText(R.id.tv_test_go,"正在阅卷");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        } else if(item.getAcb_approved() == 4) {
            goView.setEnabled(true);
            helper.setText(R.id.tv_test_go,"查看分数");
            helper.setGone(R.id.tv_test_go, true);
            helper.setGone(R.id.iv_now_day, false);
        }
        // Registered on every bind, so enabled buttons forward taps to the activity's item child
        // click listener.
        helper.addOnClickListener(R.id.tv_test_go);
    }
}
