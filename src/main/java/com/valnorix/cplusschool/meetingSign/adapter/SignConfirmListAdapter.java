/*
 * Renders each meeting in the user's own list, choosing a status label and which action buttons
 * show. The choice comes from the personal sign-in state, the meeting's start and end times
 * against the current clock, and a confirmation code. A record already signed in skips the timing
 * checks entirely. Otherwise the time window is classed as not started, in progress or ended, and
 * one if-else chain combines that class with the confirmation or sign-in code. Clicks on the four
 * action views are registered so the hosting screen can handle them.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import app.chat.DateFormatter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 我的会议列表(我的确认)
 */

public class SignConfirmListAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder>{


    public SignConfirmListAdapter(@Nullable List<SignBean> data) {
        super(R.layout.sign_confirm_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignBean item) {
        helper.setText(R.id.tv_title, item.getCa_describe());
        helper.setText(R.id.tv_sign_address, item.getKq_address());
        // Only the start time is displayed, cut down to minute precision.
        helper.setText(R.id.tv_sign_time, DateFormatter.formatDate(item.getBegin_time(),"yyyy-MM-dd HH:mm"));
        // A personal state of 1 wins over every time check, so the row shows success and hides all
        // action buttons even if the meeting is still open.
        if ( 1 == item.getDq_state()) {//个人签到状态 1签到
            helper.setText(R.id.sign_state,"已签到");
            helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.logo_color));
            helper.setGone(R.id.tv_apply_confirm, false);
            helper.setGone(R.id.tv_apply_change, false);
            helper.setGone(R.id.tv_apply_patch, false);
            helper.setText(R.id.tv_apply_confirm, "");
            helper.setText(R.id.tv_sign_qrstate, "签到成功");
            helper.setGone(R.id.tv_sign_qrstate, true);
            helper.setGone(R.id.tv_apply_sign, false);
        } else {
            // Start and end are turned into millisecond values with the full stored pattern so
            // they can be compared with the current time below.
            long begin_time = DateFormatter.parseToMillis(item.getBegin_time(),"yyyy-MM-dd HH:mm:ss+08");
            long end_time = DateFormatter.parseToMillis(item.getEnd_time(),"yyyy-MM-dd HH:mm:ss+08");
            long now_time = DateFormatter.currentMillis();
            int tag = 0;//0未开始1进行中2结束
            //1判断开始与结束时间
            if(begin_time - now_time > 0) {
                // Before the start time, a meeting already opened for sign-in (sfkq of 1) still
                // counts as in progress. For example, begin 10:00, now 09:50 and sfkq 1 give tag 1
                // and the scan button.
                if (1 != item.getSfkq()) {
                    helper.setText(R.id.sign_state,"未开始");
                    helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.red));
                    tag = 0;
                } else {
                    helper.setText(R.id.sign_state,"已开始");
                    helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.green));
                    tag = 1;
                }
            } else if(end_time - now_time <= 0){
                helper.setText(R.id.sign_state,"签到结束");
                helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.gray333));
                tag = 2;
            } else {
                helper.setText(R.id.sign_state,"已开始");
                helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.green));
                tag = 1;
            }
            // The scan button is hidden first and only the in-progress branch turns it back on, so
            // a recycled row cannot keep it from an earlier item.
            helper.setGone(R.id.tv_apply_sign, false);
            // The confirm view is fetched directly so each branch below can set whether it is
            // clickable, not just its text.
            TextView tv = helper.getView(R.id.tv_apply_confirm);
            // Only sfqr 1 before the start shows the change button next to an enabled confirm
            // button.
            if(tag == 0 && item.getSfqr() == 1){
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, true);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "确认参会");
                helper.setText(R.id.tv_sign_qrstate, "未确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(true);
            } else if(tag == 0 && (item.getSfqr() == 3 || item.getSfqr() == 2)){
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "已确认参会");
                helper.setText(R.id.tv_sign_qrstate, "确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            } else if(tag == 0 && item.getSfqr() == 4){
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "确认参会");
                helper.setText(R.id.tv_sign_qrstate, "未确认参会");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(true);
            } else if(tag == 0 && item.getSfqr() == 0){
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "对方待确认");
                helper.setText(R.id.tv_sign_qrstate, "已申请换人,对方未确认");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            } else if(tag == 1 && item.getSfqr() != 2){//进行中，显示扫码签到
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "");
                helper.setText(R.id.tv_sign_qrstate, "请扫码签到");
                helper.setGone(R.id.tv_sign_qrstate, true);
                helper.setGone(R.id.tv_apply_sign, true);
            } else if(tag == 2 && (item.getDq_state() == 0 || item.getDq_state() == 2)){//已结束且未签到
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, true);
                helper.setText(R.id.tv_sign_qrstate, "您未签到,请点击申请补签!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            } else if(tag == 2 && item.getDq_state() == 3){//补签待审核
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "补签申请中");
                helper.setText(R.id.tv_sign_qrstate, "您已提交补签申请!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            } else if(tag == 2 && item.getDq_state() == 4){//补签已通过
                // An approved make-up request relabels the status as signed in, overriding the
                // ended label set above.
                helper.setText(R.id.sign_state,"已签到");
                helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.logo_color));
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "补签通过");
                helper.setText(R.id.tv_sign_qrstate, "补签申请已审核通过!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            } else if(tag == 2 && item.getDq_state() == 5){//补签被拒绝
                helper.setGone(R.id.tv_apply_confirm, true);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_apply_confirm, "已拒绝");
                helper.setText(R.id.tv_sign_qrstate, "补签申请已被拒绝!");
                helper.setGone(R.id.tv_sign_qrstate, true);
                tv.setEnabled(false);
            }  else {
                helper.setGone(R.id.tv_apply_confirm, false);
                helper.setGone(R.id.tv_apply_change, false);
                helper.setGone(R.id.tv_apply_patch, false);
                helper.setText(R.id.tv_sign_qrstate, "");
                helper.setGone(R.id.tv_sign_qrstate, false);
                tv.setEnabled(false);
            }
        }

        // Listeners are registered on every bind, including for views hidden above; only visible
        // views can actually receive clicks.
        helper.addOnClickListener(R.id.tv_apply_change)
                .addOnClickListener(R.id.tv_apply_confirm)
                .addOnClickListener(R.id.tv_apply_sign)
                .addOnClickListener(R.id.tv_apply_patch);
    }
}
