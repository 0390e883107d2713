/*
 * Shows the leaves of the area tree, plain AreaTypeBean nodes, by name and marks one selected row
 * in blue5. setSelectedPosition stores the index and redraws the list so only that row is marked.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AreaTypeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 报修区域三级列表适配器
 */
public class RepairRange3ListAdapter extends BaseQuickAdapter<AreaTypeBean, BaseViewHolder> {
    /**
     * -1 leaves all rows unmarked and gray333.
     */
    private int selectedPosition = -1;// 选中的位置

    public RepairRange3ListAdapter(@Nullable List<AreaTypeBean> data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaTypeBean item) {
        // getRa_name returns "" for a null name, so the text is never set to null here.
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
     * A full rebind is used because both the old row and the new row must be recolored.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
