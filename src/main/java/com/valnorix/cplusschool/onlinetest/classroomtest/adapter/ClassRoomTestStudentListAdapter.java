/*
 * Fills each student row with name, class, student number and a test status whose color depends on
 * the status code.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassRoomTestStudentListAdapter extends BaseQuickAdapter<ClassStudentBean, BaseViewHolder> {

    public ClassRoomTestStudentListAdapter(@Nullable List<ClassStudentBean> data) {
        super(R.layout.classroom_test_student_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassStudentBean bean) {
        baseViewHolder.setText(R.id.tv_stu_name, bean.getXm());
        baseViewHolder.setText(R.id.tv_class_name, bean.getBjm());
        baseViewHolder.setText(R.id.tv_student_num,bean.getStdt_yhbh());
        baseViewHolder.setText(R.id.tv_test_state, bean.getStatusMsg());
        // Status 0 is yellow, 1 is red and any other value is green. Every branch sets a color, so
        // a recycled row never keeps its old one.
        if (bean.getStatus() == 0) {
            baseViewHolder.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.yellow_3));
        } else if (bean.getStatus() == 1) {
            baseViewHolder.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.red));
        } else {
            baseViewHolder.setTextColor(R.id.tv_test_state, mContext.getResources().getColor(R.color.green));
            // In the green case a non-empty score replaces the status text, so a point of "85"
            // shows "85分"; an empty score keeps the status text.
            if (!TextUtils.isEmpty(bean.getStdt_point())) {
                baseViewHolder.setText(R.id.tv_test_state, bean.getStdt_point() + "分");
            }
        }
    }
}
