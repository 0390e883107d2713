/*
 * Lists filter choices as text rows and marks the chosen one by coloring its text blue, others
 * dark gray.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassTestTypeFilterListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * -1 means nothing is chosen yet, so rows keep the text color from their layout.
     */
    private int selectedPosition=-1;

    public ClassTestTypeFilterListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_type_filter_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonBean commonBean) {
        baseViewHolder.setText(android.support.v4.R.id.text, commonBean.getDes());
        if (selectedPosition != -1) {
            if (selectedPosition == baseViewHolder.getLayoutPosition()) {
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.blue));
            } else {
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    /**
     * Rebinds all rows so the previous choice is recolored gray along with the new one turning
     * blue.
     */
    public void setSelectedPosition(int selected) {
        this.selectedPosition = selected;
        notifyDataSetChanged();
    }
}
