/*
 * A BaseQuickAdapter that binds each student search result row to the search_student_info_item
 * layout. It fills four labeled text fields and sets a gender icon from the item's xbm value.
 */
package com.valnorix.cplusschool.searchStudentInfo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentInfoBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SearchStudentInfoAdapter extends BaseQuickAdapter<StudentInfoBean.DataBean, BaseViewHolder> {

    public SearchStudentInfoAdapter(@Nullable List<StudentInfoBean.DataBean> data) {
        super(R.layout.search_student_info_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfoBean.DataBean item) {
        helper.setText(R.id.stu_name, "姓名：" + item.getXm());
        helper.setText(R.id.stu_no, "学号：" + item.getYhbh());
        helper.setText(R.id.stu_class, "班级：" + item.getBjm());
        helper.setText(R.id.stu_xy, "学院：" + item.getDwbzmc());
        String xbm = item.getXbm();
        // "1" sets the boy icon and "2" the girl icon. Any other value, including null, makes no
        // change to the image view.
        if ("1".equals(xbm)) {
            helper.setImageResource(R.id.iv_my_sex, R.mipmap.boy);
        } else if ("2".equals(xbm)) {
            helper.setImageResource(R.id.iv_my_sex, R.mipmap.girl);
        }
    }
}
