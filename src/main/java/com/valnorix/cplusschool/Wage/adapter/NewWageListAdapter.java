/*
 * Binds WageBean entries to one row layout, telling group rows from item rows by whether their
 * sub-list is empty.
 */
package com.valnorix.cplusschool.Wage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Wage.bean.WageBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The month's wage rows: a group row (a bean with items) shows its title as a header, an item row
 * its title and value.
 */
public class NewWageListAdapter extends BaseQuickAdapter<WageBean, BaseViewHolder> {

    public NewWageListAdapter(List<WageBean> data) {
        super(R.layout.new_wage_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WageBean item) {
        // getList never returns null, so no check is needed here; an empty list means an item row.
        boolean group = !item.getList().isEmpty();
        helper.setText(R.id.tv_wage_title, item.getTitle());
        // All three views are set on every bind, so a recycled row never keeps a value or colour
        // from its previous entry.
        helper.setText(R.id.tv_wage_value, group ? "" : item.getValue());
        helper.setBackgroundRes(R.id.ll_wage_item, group ? R.color.bg_table : R.color.white);
    }
}
