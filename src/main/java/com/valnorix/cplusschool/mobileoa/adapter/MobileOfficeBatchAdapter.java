/*
 * Binds batch-approval rows showing the title, applicant, approval time and an underlined detail
 * link. Each checkbox reflects whether the row's oi_id is a key in a selection map supplied by the
 * caller.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.BatchBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>Description: 审批流程-电子流程外层-批量</li>
 * </ul>
 */
public class MobileOfficeBatchAdapter extends BaseQuickAdapter<BatchBean, BaseViewHolder> {

    /**
     * Held by reference from setSelectedMap, so the caller's later changes show on the next
     * rebind. convert reads it without a null check, so it must be set before rows bind.
     */
    private Map<String, BatchBean> selectedMap;

    public MobileOfficeBatchAdapter(@Nullable List<BatchBean> data) {
        super(R.layout.mobile_office_batch_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BatchBean item) {
        helper.setText(R.id.tv_name, item.getBiaoti());//标题
        if (selectedMap.containsKey(item.getOi_id())) {
            helper.setChecked(R.id.cb_selected, true);
        } else {
            helper.setChecked(R.id.cb_selected, false);
        }

        helper.setText(R.id.tv_user_name, item.getSqr());//申请人
        helper.setText(R.id.tv_time, item.getSpsj());//审批时间
        //设置下划线
        TextView tvDetail = (TextView) helper.getView(R.id.tv_detail);
        tvDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Taps on the detail link reach the adapter's item-child click listener rather than the
        // row click.
        helper.addOnClickListener(R.id.tv_detail);//详情
    }

    public void setSelectedMap(Map<String, BatchBean> mapSelected) {
        this.selectedMap = mapSelected;
    }
}
