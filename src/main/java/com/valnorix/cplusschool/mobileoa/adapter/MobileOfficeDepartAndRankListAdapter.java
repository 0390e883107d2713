/*
 * Binds department or rank choices from the document-flow history, each row showing the unit name
 * and a checkbox.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * <ul>
 * <li>Description:公文流程历史部门、级别适配器</li>
 * </ul>
 */
public class MobileOfficeDepartAndRankListAdapter extends BaseQuickAdapter<DepartAndRankBean, BaseViewHolder> {
    public MobileOfficeDepartAndRankListAdapter(@Nullable List<DepartAndRankBean> data) {
        super(R.layout.mobile_office_depart_rank_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartAndRankBean item) {
        helper.setText(R.id.tv_name, item.getDwbzmc());
        // The checked state lives on the bean itself, so toggling a row means updating the bean's
        // flag and then notifying the adapter.
        helper.setChecked(R.id.cb_selected, item.isChecked());
    }
}
