/*
 * Lists state entries by their des text and colors the selected one blue5 and the others gray333.
 * setSelectedPosition updates the index and rebinds all rows.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 报修状态列表适配器
 */
public class RepairStateListAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first state is highlighted before the user picks anything.
     */
    private int selectedPosition = 0;// 选中的位置

    public RepairStateListAdapter(@Nullable List<CommonBean> data) {
        super(R.layout.repair_state_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        helper.setText(R.id.text, item.getDes());
        // With -1 no color is set here, so rows keep the layout's text color or the color a
        // recycled view last had.
        if (selectedPosition != -1) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.blue5));
            } else {
                helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.gray333));
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
