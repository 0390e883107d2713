/*
 * Binds each pending make-up sign-in request to a row showing the person's name, the place, the
 * requested sign-in time cut to minutes, and the given reason. Agree and refuse clicks are
 * registered so the hosting screen can act on the request.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import app.chat.DateFormatter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.PatchSignBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 需要补签的列表
 */

public class SignPatchListAdapter extends BaseQuickAdapter<PatchSignBean, BaseViewHolder> {


    public SignPatchListAdapter(@Nullable List<PatchSignBean> data) {
        super(R.layout.sign_patch_list_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PatchSignBean item) {
        helper.setText(R.id.tv_patch_name, item.getXm());
        helper.setText(R.id.tv_patch_meeting, item.getKq_address());
        String time = item.getQd_time();
        // The raw stored time string is reformatted to minute precision for display.
        helper.setText(R.id.tv_sign_patch_time, DateFormatter.formatDateTime(time,"yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_patch_reason, item.getKq_content());
        // Both buttons are registered on every bind; the adapter keeps no record of which request
        // was accepted or refused.
        helper.addOnClickListener(R.id.tv_patch_agree).addOnClickListener(R.id.tv_patch_refuse);
    }
}
