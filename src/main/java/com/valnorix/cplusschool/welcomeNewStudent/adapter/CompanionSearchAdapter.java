/*
 * List adapter for NewStudentBean rows that hands layout id 0 to the base adapter, binds nothing
 * in convert and has a protected constructor.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentBean;

//查询同伴的列表
public class CompanionSearchAdapter extends BaseQuickAdapter<NewStudentBean, BaseViewHolder> {
    protected CompanionSearchAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewStudentBean item) {

    }
}
