/*
 * Shows a list of rules from ReleaseListBean, one row per rule, with its fc_name in a single text
 * view.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MobileOfficeRuleListAdapter extends BaseQuickAdapter<ReleaseListBean.Rule,BaseViewHolder> {
    public MobileOfficeRuleListAdapter(@Nullable List<ReleaseListBean.Rule> data) {
        // The list may be null, as the annotation allows. BaseQuickAdapter then starts with an
        // empty list and shows no rows.
        super(R.layout.mobile_office_rule_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseListBean.Rule item) {
        helper.setText(R.id.tv_rule_name,item.getFc_name());
    }
}
