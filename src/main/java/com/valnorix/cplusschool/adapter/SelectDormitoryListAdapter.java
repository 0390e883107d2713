/*
 * A BaseQuickAdapter over plain strings using the platform's simple_list_item_1 row. One chosen
 * row gets a white background while the rest stay transparent.
 */
package com.valnorix.cplusschool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * One name a row (building, floor or room); the row at selectedPosition is highlighted.
 */
public class SelectDormitoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means nothing is chosen, since no layout position is negative.
     */
    private int selectedPosition = -1;

    public SelectDormitoryListAdapter(List<String> data) {
        super(android.R.layout.simple_list_item_1, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row so the previous selection loses its colour too.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, item);
        // Both branches set the background on each bind because rows are reused.
        if (selectedPosition == helper.getLayoutPosition())
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        else
            helper.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
    }
}
