/*
 * Fills each row of the time range list with the CommonBean's description, showing selected items
 * as white text on the logo colour and unselected items in the reverse colours.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 功能描述：时间范围列表Adapter
 */

public class ConvenientRepairTimeRangeAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {

    public ConvenientRepairTimeRangeAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.convenient_repair_time_range_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        helper.setText(R.id.tv_time_range, item.getDes());
        // Both branches set the text and background colours, so a recycled row never keeps the
        // previous item's selection colours.
        if (item.isSelected()) {
            helper.setTextColor(R.id.tv_time_range, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundColor(R.id.tv_time_range, mContext.getResources().getColor(R.color.logo_color));
        } else {
            helper.setTextColor(R.id.tv_time_range, mContext.getResources().getColor(R.color.logo_color));
            helper.setBackgroundColor(R.id.tv_time_range, mContext.getResources().getColor(R.color.white));
        }
    }
}
