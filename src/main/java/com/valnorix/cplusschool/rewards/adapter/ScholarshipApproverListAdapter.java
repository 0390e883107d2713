/*
 * Binds each ApproverBean to a selectable row showing the name, the department in parentheses and
 * a checkbox mirroring the bean's selected flag, which the approver selection screen toggles.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.ApproverBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 奖学金申请--审批人列表适配器
 */
public class ScholarshipApproverListAdapter extends BaseQuickAdapter<ApproverBean,BaseViewHolder>{

    public ScholarshipApproverListAdapter(@Nullable List<ApproverBean> data) {
        super(R.layout.reward_select_approver_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApproverBean item) {
        helper.setText(R.id.tv_name,item.getOut_name());
        // The department is set to an empty string when missing, so a recycled row does not keep
        // the previous item's text.
        if(!TextUtils.isEmpty(item.getBm())){
            helper.setText(R.id.tv_depart_name,"("+item.getBm()+")");
        }else{
            helper.setText(R.id.tv_depart_name,"");
        }
        // Rebound after each tap through notifyItemChanged, so the checkbox follows isSelected.
        helper.setChecked(R.id.cb_selected,item.isSelected());
    }
}
