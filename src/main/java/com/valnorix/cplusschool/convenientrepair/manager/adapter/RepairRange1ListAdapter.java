/*
 * Feeds the first level of the area tree into a list, one row per AreaTypeOneBean showing its
 * ra_name, with at most one row highlighted. The highlighted index lives in selectedPosition.
 * Callers change it through setSelectedPosition, which redraws every row.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeOneBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 报修区域一级列表适配器
 */
public class RepairRange1ListAdapter extends BaseQuickAdapter<AreaTypeOneBean, BaseViewHolder> {
    /**
     * -1 means no selection, so every row renders in gray333.
     */
    private int selectedPosition = -1;// 选中的位置

    public RepairRange1ListAdapter(@Nullable List<AreaTypeOneBean> data) {
        super(R.layout.repair_state_list_item, data);
    }

    /**
     * Every branch sets a color, so a recycled row never keeps the blue it had when it showed
     * another item.
     */
    @Override
    protected void convert(BaseViewHolder helper, AreaTypeOneBean item) {
        helper.setText(R.id.text, item.getRa_name());
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.blue5));
            } else {
                helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        } else {
            helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.gray333));
        }
    }

    /**
     * Redrawing all rows is needed so the old highlight turns gray. For example, moving from 1 to
     * 3 repaints row 1 in gray333 and row 3 in blue5.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
