/*
 * Lists the second level of the area tree, one row per AreaTypeTwoBean labelled with ra_name, and
 * highlights the chosen row. selectedPosition is the only shared state. setSelectedPosition stores
 * it and rebinds all rows, so the highlight moves in one step.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeTwoBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 报修区域二级列表适配器
 */
public class RepairRange2ListAdapter extends BaseQuickAdapter<AreaTypeTwoBean, BaseViewHolder> {
    /**
     * -1 stands for nothing chosen, and then all rows are drawn gray333.
     */
    private int selectedPosition = -1;// 选中的位置

    public RepairRange2ListAdapter(@Nullable List<AreaTypeTwoBean> data) {
        super(R.layout.repair_state_list_item, data);
    }

    /**
     * The color is set on every path, so rows reused by RecyclerView do not carry a stale blue5
     * over.
     */
    @Override
    protected void convert(BaseViewHolder helper, AreaTypeTwoBean item) {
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
     * For example, setSelectedPosition(0) followed by a full rebind paints row 0 blue and every
     * other row gray.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
