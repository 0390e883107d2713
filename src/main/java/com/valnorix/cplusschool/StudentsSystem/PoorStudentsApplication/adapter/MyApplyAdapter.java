/*
 * Binds each of the user's own applications (PoorStudentBean.DataBean) into a
 * poor_myapply_list_item row. Each row shows the creation time, a status image and the grant name.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.Utils.DateUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * @describe:该页面主要的作用是用来对已申请的记录进行显示
 */
public class MyApplyAdapter extends BaseItemDraggableAdapter<PoorStudentBean.DataBean, BaseViewHolder> {

    public MyApplyAdapter(List<PoorStudentBean.DataBean> data) {
        super(R.layout.poor_myapply_list_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PoorStudentBean.DataBean item) {
        String createTime = item.getCreate_time();
        // A null, empty or literal "null" create_time shows as blank text, and any other value is
        // formatted with the pattern "yyyy-MM-dd HH:mm".
        helper.setText(R.id.pstime, createTime != null && !createTime.isEmpty() && !"null".equals(createTime) ? DateUtils.formatDateTimeString(createTime, "yyyy-MM-dd HH:mm") : "");
        int shtype = item.getSh_type();
        int shState = item.getSh_state();
        // The _tong image needs both sh_type 3 and sh_state 1. For example, sh_type 2 with
        // sh_state 1 falls to the _shenhehzhong image, while sh_state 2 picks _bohui at any level.
        if (shtype == 3 && shState == 1) {
            helper.setImageResource(R.id.psrstate, R.mipmap.online_test_apply_tong);
        } else if (shState == 2) {
            helper.setImageResource(R.id.psrstate, R.mipmap.online_test_apply_bohui);
        } else {
            helper.setImageResource(R.id.psrstate, R.mipmap.online_test_apply_shenhehzhong);
        }
        // A null, empty or "null" ds_name shows the fixed placeholder text instead.
        if (item.getDs_name() == null || item.getDs_name().isEmpty() || "null".equals(item.getDs_name()))
            helper.setText(R.id.pscontent, "暂无助学金");
        else
            helper.setText(R.id.pscontent, item.getDs_name());
    }


}
