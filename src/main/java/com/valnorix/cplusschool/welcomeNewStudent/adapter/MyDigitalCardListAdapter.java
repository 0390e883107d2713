/*
 * Lists the fields of the digital welcome card, one row per entry, with the entry's name as the
 * label and its value beside it, in a fixed item layout.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DigitalCardBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//数字迎新证
public class MyDigitalCardListAdapter extends BaseQuickAdapter<DigitalCardBean.DataBean, BaseViewHolder> {

    public MyDigitalCardListAdapter(@Nullable List<DigitalCardBean.DataBean> data) {
        super(R.layout.wel_my_digital_student_card_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DigitalCardBean.DataBean item) {
        helper.setText(R.id.tv_des, item.getName());
        helper.setText(R.id.tv_value, item.getValue());
    }
}
