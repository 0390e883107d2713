/*
 * Shows top-level knowledge points as chips and styles the chip at selectedPosition as selected,
 * others as plain.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassTestCourseTypeListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first chip looks selected even before the screen sets a position.
     */
    private int selectedPosition = 0;

    public ClassTestCourseTypeListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.class_test_course_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommonBean commonBean) {
        baseViewHolder.setText(android.support.v4.R.id.text, commonBean.getDes());
        // With -1 no styling is applied, and a recycled view keeps whatever background and color
        // it last had.
        if (selectedPosition != -1) {
            if (selectedPosition == baseViewHolder.getLayoutPosition()) {
                baseViewHolder.setBackgroundRes(android.support.v4.R.id.text, R.drawable.button_yuanjiao_logo_color);
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.white));
            } else {
                baseViewHolder.setBackgroundRes(android.support.v4.R.id.text, R.drawable.button_yuanjiao_gray);
                baseViewHolder.setTextColor(android.support.v4.R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    /**
     * Rebinds every row so the old chip loses its highlight and the new one gains it in one pass.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
