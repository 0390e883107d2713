/*
 * Binds each StudentBean to safe_campus_student_list_item, showing the name, a bracketed state
 * label, the student number, the class name and a return-time line.
 */
package com.valnorix.cplusschool.safecampus.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.safecampus.bean.StudentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 学生信息adapter
 */
public class SafeCampusStudentListAdapter extends BaseQuickAdapter<StudentBean, BaseViewHolder> {

    public SafeCampusStudentListAdapter(@Nullable List<StudentBean> data) {
        super(R.layout.safe_campus_student_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentBean item) {
        helper.setText(R.id.tv_username, item.getXm());
        // stateLabel yields "" for any code other than 0, 1, 2 and 10, so the state view is blank
        // for those.
        String state = stateLabel(item.getState());
        helper.setText(R.id.tv_sleep_return_state, TextUtils.isEmpty(state) ? "" : state);
        helper.setText(R.id.tv_stu_num, item.getYhbh());
        helper.setText(R.id.tv_class_name, item.getBjm());
        // getUpdate_time never returns null, so a missing time shows as 无 after the 归寝时间 prefix.
        helper.setText(R.id.tv_time, "归寝时间: " + (TextUtils.isEmpty(item.getUpdate_time()) ? "无" : item.getUpdate_time()));
    }

    /**
     * These are the same codes SafeCampusTypeListActivity passes as gqState when opening the
     * student list.
     */
    private String stateLabel(int state) {
        switch (state) {
            case 0:
                return "(未归)";
            case 1:
                return "(在寝)";
            case 2:
                return "(晚归)";
            case 10:
                return "(无数据)";
            default: return "";
        }
    }
}
