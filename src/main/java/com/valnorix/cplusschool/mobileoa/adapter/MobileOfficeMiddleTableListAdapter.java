/*
 * Lists additional-information entries. Each row gets a numbered label taken from its position,
 * plus the entry's name.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MobileOfficeMiddleTableListAdapter extends BaseQuickAdapter<FjbEventBean,BaseViewHolder> {
    public MobileOfficeMiddleTableListAdapter(@Nullable List<FjbEventBean> data) {
        super(R.layout.mobile_office_middle_table_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FjbEventBean item) {
        // The number counts from one and comes from the layout position, not from the entry. The
        // row at position 0 reads "附加信息-1" and the row at position 2 reads "附加信息-3".
        helper.setText(R.id.tv_fjb_name,"附加信息-"+(helper.getLayoutPosition()+1));
        helper.setText(R.id.tv_oname,item.getFiName());
    }
}
