/*
 * Fills each class choice row with the class name and a second description line, marking non-class
 * entries with a suffix.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassRoomTestSelectClassListAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {

    public ClassRoomTestSelectClassListAdapter(@Nullable List<ClassBean> data) {
        super(R.layout.class_test_select_class_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassBean classBean) {
        // Only a type equal to "class" shows the plain name; any other type, null included, gets
        // "(自定义)" appended.
        if ("class".equals(classBean.getType())) {
            baseViewHolder.setText(R.id.tv_select_class_name, classBean.getLine1());
        } else {
            baseViewHolder.setText(R.id.tv_select_class_name, classBean.getLine1() + "(自定义)");
        }
        baseViewHolder.setText(R.id.tv_select_class_des, classBean.getLine2());
    }
}
