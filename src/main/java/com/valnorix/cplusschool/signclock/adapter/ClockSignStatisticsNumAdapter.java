/*
 * Binds the inner rows of a real-time statistics group: each DataBean fills one row with its field
 * name as the state label and its value as the count.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClockSignStatisticsNumAdapter extends BaseQuickAdapter<RealTimeStatisticsBean.DataBean, BaseViewHolder> {
    public ClockSignStatisticsNumAdapter(@Nullable List<RealTimeStatisticsBean.DataBean> list) {
        super(R.layout.clock_sign_statistics_num_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RealTimeStatisticsBean.DataBean item) {
        viewHolder.setText(R.id.tv_sign_state, item.getField());
        // Joining with "" turns the value into text, so setText takes the CharSequence overload
        // and not the one that treats an int as a string resource id.
        viewHolder.setText(R.id.tv_sign_num, item.getValue() + "");
    }
}
