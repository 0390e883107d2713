/*
 * Shows each approver's display name with a checkbox that mirrors the approver's isSelected flag.
 * Toggling the flag and refreshing the rows is left to the caller.
 */
package com.valnorix.cplusschool.SendMessage.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.manager.bean.ApproverBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MessageSelectApproverListAdapter extends BaseQuickAdapter<ApproverBean, BaseViewHolder> {

    public MessageSelectApproverListAdapter(@Nullable List<ApproverBean> data) {
        super(R.layout.message_select_approver_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApproverBean item) {

        helper.setText(R.id.tv_range_name, item.getOut_name());
        // Both branches set the checkbox explicitly because a recycled row would otherwise keep
        // the previous approver's check state.
        if (item.isSelected()) {
            helper.setChecked(R.id.cb_selected, true);
        } else {
            helper.setChecked(R.id.cb_selected, false);
        }
    }
}
