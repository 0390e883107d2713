/*
 * Binds meetings for the organiser's list, showing title, time range and place. It picks a status
 * label and whether the start and make-up list buttons show from two integer timing fields and an
 * open flag, not from parsed dates. Both button clicks are passed on to the hosting screen.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 会议签到列表
 */

public class SignListAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder> {


    public SignListAdapter(@Nullable List<SignBean> data) {
        super(R.layout.sign_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignBean item) {
        helper.setText(R.id.tv_title, item.getCa_describe());
        helper.setText(R.id.tv_sign_time, item.getBegin_time()+"~"+item.getEnd_time());
        helper.setText(R.id.tv_sign_address, item.getKq_address());
        int stime = item.getStime();
        int etime = item.getEtime();
        // A positive stime is treated as not yet started. An sfkq of 1 still shows it as signing
        // in and hides the start button; otherwise the start button is offered.
        if ( stime > 0 ) {
            if (1 == item.getSfkq()) {
                helper.setText(R.id.sign_state,"正在签到");
                helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.green));
                helper.setGone(R.id.tv_patch_list, false);
                helper.setGone(R.id.tv_begin_sign, false);
            } else {
                helper.setText(R.id.sign_state,"未开始");
                helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.red));
                helper.setGone(R.id.tv_patch_list, false);
                helper.setGone(R.id.tv_begin_sign, true);
            }
        } else if(etime <= 0){
            helper.setText(R.id.sign_state,"已结束");
            helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.gray333));
            if(item.getCount() > 0) {
                helper.setGone(R.id.tv_patch_list, true);
            } else {
                helper.setGone(R.id.tv_patch_list, false);
            }
            helper.setGone(R.id.tv_begin_sign, false);
        } else {
            helper.setText(R.id.sign_state,"正在签到");
            helper.setTextColor(R.id.sign_state, mContext.getResources().getColor(R.color.green));
            helper.setGone(R.id.tv_patch_list, false);
            helper.setGone(R.id.tv_begin_sign, false);
        }
        // Registered on every bind; hidden buttons cannot receive clicks.
        helper.addOnClickListener(R.id.tv_patch_list).addOnClickListener(R.id.tv_begin_sign);
    }
}
