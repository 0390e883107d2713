/*
 * Binds each application into a poor_student_review_list_item row for a reviewer at a given level.
 * The row shows the applicant, student number, department-major-class path, creation time, grant
 * and a status label. The final state sa_state is checked first: values 1 and 2 fix the label
 * outright. Otherwise the label and background come from comparing the record's sh_type with the
 * reviewLevel passed to the constructor. The row's text is set only after all branches run, so the
 * last value of zt is what is shown.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.LogUtils;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * @describe:该页面主要的作用是用来对申请的记录进行显示
 */
public class PoorStudentReviewListAdapter extends BaseItemDraggableAdapter<PoorStudentBean.DataBean, BaseViewHolder> {

    /**
     * Set once at construction and compared with each item's sh_type to decide whether the record
     * is below, at or above this reviewer's stage.
     */
    private int reviewLevel;

    public PoorStudentReviewListAdapter(List<PoorStudentBean.DataBean> data, int reviewLevel) {
        super(R.layout.poor_student_review_list_item, data);
        this.reviewLevel = reviewLevel;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoorStudentBean.DataBean item) {
        // xm and yhbh must be non-null, because trim() is called on them directly.
        helper.setText(R.id.psrname, "申请人:" + item.getXm().trim());
        helper.setText(R.id.yhbh, "学号:" + item.getYhbh().trim());
        helper.setText(R.id.pscontent, "班级:" + item.getYxmc() + "-" + item.getZymc() + "-" + item.getBjmc());
        String createTime = item.getCreate_time();
        // create_time is read as whole seconds and multiplied by 1000 to get milliseconds, so
        // "1600000000" becomes 1600000000000. A value that is not numeric throws
        // NumberFormatException.
        helper.setText(R.id.pstime, "申请时间:" + (createTime != null && !createTime.isEmpty() && !"null".equals(createTime) ? DateUtils.formatDateTime(Long.parseLong(createTime) * 1000) : ""));
        int shtype = item.getSh_type();
        int shState = item.getSh_state();
        LogUtils.logInfo("TAG", "zhuangt  " + item.getSa_state());
        // Starts as the rejected text, so the sa_state 2 branch only has to set the background.
        String zt = "已驳回";
        if (item.getSa_state() == 1) {//已审核
            helper.setBackgroundRes(R.id.psrstate, R.drawable.kb2);
            zt = "已审核通过";
        } else if (item.getSa_state() == 2) {//已驳回
            helper.setBackgroundRes(R.id.psrstate, R.drawable.kb2);
        } else {//未完成
            // A stage below this reviewer shows as waiting. For example, with reviewLevel 2 and
            // sh_type 1 the row shows "待审核" on kb12.
            if (shtype < reviewLevel) {
                helper.setBackgroundRes(R.id.psrstate, R.drawable.kb12);
                zt = "待审核";
            } else if (shtype == reviewLevel) {
                zt = "学生处";
                if (shtype == 1) {
                    zt = "班级";
                } else if (shtype == 2) {
                    zt = "学院";
                } else if (shtype == 3) {
                    zt = "学生处";
                } else {
                    zt = "";
                }
                // When shState is neither 1 nor 2, only the level prefix is shown and no
                // background is set in this pass.
                if (shState == 1) {
                    zt += "已审核";
                    helper.setBackgroundRes(R.id.psrstate, R.drawable.kb2);
                } else if (shState == 2) {
                    zt += "已驳回";
                    helper.setBackgroundRes(R.id.psrstate, R.drawable.kb11);
                }
            } else {
                // A stage above this reviewer uses the same labels but the kb7 and kb8
                // backgrounds. For example, with reviewLevel 1, sh_type 3 and sh_state 1 the row
                // shows "学生处已审核" on kb7.
                if (shtype == 1) {
                    zt = "班级";
                } else if (shtype == 2) {
                    zt = "学院";
                } else if (shtype == 3) {
                    zt = "学生处";
                } else {
                    zt = "";
                }
                if (shState == 1) {
                    zt += "已审核";
                    helper.setBackgroundRes(R.id.psrstate, R.drawable.kb7);
                } else if (shState == 2) {
                    zt += "已驳回";
                    helper.setBackgroundRes(R.id.psrstate, R.drawable.kb8);
                }
            }
        }
        // A null, empty or "null" ds_name shows the placeholder; otherwise the text gets the
        // "助学金:" prefix.
        if (item.getDs_name() == null || item.getDs_name().isEmpty() || "null".equals(item.getDs_name()))
            helper.setText(R.id.zhuxj, "暂无助学金");
        else
            helper.setText(R.id.zhuxj, "助学金:" + item.getDs_name());
        helper.setText(R.id.psrstate, zt);
    }
}
