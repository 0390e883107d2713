/*
 * Binds leave records into list rows, showing the title, the duration with a day suffix, the start
 * and end times joined by a dash, the reason, and a label for the leave-cancellation state.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 请假销假列表适配器
 */
public class MyReportAbsenceAdapter extends BaseQuickAdapter<ReportAbsenceBean, BaseViewHolder> {
    public MyReportAbsenceAdapter( @Nullable List<ReportAbsenceBean> data) {
        super(R.layout.mobile_office_report_absence_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportAbsenceBean item) {
        helper.setText(R.id.tv_oname,item.getBiaoti());
        // At 1 or more the value is cast to int, dropping any fraction, so 2.5 would show as 2;
        // smaller values keep their own form, such as 0.5.
        if(item.getT_date() >= 1){
            helper.setText(R.id.tv_qj_num,(int)item.getT_date()+"天");
        }else {
            helper.setText(R.id.tv_qj_num,item.getT_date()+"天");
        }

        helper.setText(R.id.tv_time,item.getQj_b_time()+"-"+item.getQj_e_time());
        // The initial label is the same as for state 0 and is kept for any state other than 0 to
        // 2.
        String nowState = "未销假";
        switch (item.getT_state()){
            case 0:
                nowState = "未销假";
                break;
            case 1:
                nowState = "已销假";
                break;
            case 2:
                nowState = "销假审核中";
                break;
        }
        helper.setText(R.id.tv_now_state,nowState);
        helper.setText(R.id.tv_qjsy,item.getQjsy());
    }
}
