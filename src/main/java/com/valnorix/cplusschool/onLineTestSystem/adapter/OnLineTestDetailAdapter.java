/*
 * Shows one question's options as rows, each with a letter label and the option text. Options
 * whose isSelected flag is set get a filled badge, so whoever toggles the flag must refresh the
 * adapter to update the row.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOptionBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class OnLineTestDetailAdapter extends BaseQuickAdapter<TestOptionBean,BaseViewHolder  >{

    public OnLineTestDetailAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.online_test_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOptionBean item) {
        // The label comes from the row position plus one, not from oi_id. The first row gets
        // toLetter(1), so the order of the list decides the letters.
        helper.setText(R.id.tv_options_select, StringUtil.toLetter(helper.getLayoutPosition()+1));
        helper.setText(R.id.tv_options_des,item.getOi_content());
        // Each branch resets both background and text color so a recycled row doesn't keep the
        // previous option's highlight.
        if(item.isSelected()){
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            helper.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.logo_color));
        }
    }
}
