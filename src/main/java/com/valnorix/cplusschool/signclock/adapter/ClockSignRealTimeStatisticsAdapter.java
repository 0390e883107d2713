/*
 * Binds grouped real-time statistics. Each group row shows its tab label above a nested list of
 * field/value pairs, and exposes a detail link for child clicks. The nested list gets its own
 * MyLinearLayoutManager and ClockSignStatisticsNumAdapter over the group's data.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClockSignRealTimeStatisticsAdapter extends BaseQuickAdapter<RealTimeStatisticsBean, BaseViewHolder> {
    public ClockSignRealTimeStatisticsAdapter() {
        super(R.layout.clock_sign_real_time_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RealTimeStatisticsBean item) {
        viewHolder.setText(R.id.tv_sign_type, item.getTab());
        RecyclerView childRecycler = viewHolder.getView(R.id.rlv_child_list);
        // A fresh layout manager and adapter are set on every bind, so a recycled holder never
        // keeps the previous group's entries.
        childRecycler.setLayoutManager(new MyLinearLayoutManager(mContext));
        List<RealTimeStatisticsBean.DataBean> list = item.getData();
        ClockSignStatisticsNumAdapter adapter = new ClockSignStatisticsNumAdapter(list);
        childRecycler.setAdapter(adapter);
        // Registered so the owner can open details for this group through the child-click
        // listener.
        viewHolder.addOnClickListener(R.id.tv_sign_detail);
    }
}
