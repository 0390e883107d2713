/*
 * Fills each child knowledge point row with its description text.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassTestTypeListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    private int selectedPosition=-1;

    public ClassTestTypeListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonBean commonBean) {
        baseViewHolder.setText(android.support.v4.R.id.text, commonBean.getDes());
        // When a position is set, that row's text turns white and every other row's turns blue.
        if (selectedPosition != -1) {
            if (selectedPosition == baseViewHolder.getLayoutPosition()) {
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.white));
            } else {
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue));
            }
        }
    }
}
