/*
 * Fills each course choice row with the course name alone.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassRoomTestSelectCourseListAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {

    public ClassRoomTestSelectCourseListAdapter(@Nullable List<CourseBean> data) {
        super(R.layout.class_test_select_course_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CourseBean courseBean) {
        // No other field of the bean is shown, so the row stays one line.
        baseViewHolder.setText(R.id.tv_course_name, courseBean.getCi_name());
    }
}
