/*
 * Binds department rows for a one-choice list. Each row shows the department's name and a count
 * taken from a shared map keyed by the item's getYhbh value. A row is highlighted when its layout
 * position equals the stored selected position. The map is held by reference, so changes its owner
 * makes show on the next bind. setSelectedPosition only stores the index, so rows change colour
 * when they are next bound.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;

import edu.cn.sdcetCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择部门列表适配器
 */

public class MobileOfficeSelectOneListAdapter extends BaseQuickAdapter<DepartMentBean.ContentBean,BaseViewHolder> {

    /**
     * -1 matches no layout position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;
    private LinkedHashMap<String, Integer> selectedMap;
    public MobileOfficeSelectOneListAdapter( @Nullable List<DepartMentBean.ContentBean> data, LinkedHashMap<String, Integer> selectedMap) {
        super(R.layout.mobile_office_select_one_list_item, data);
        this.selectedMap = selectedMap;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartMentBean.ContentBean item) {
        // setGone with false hides the checkbox from the shared row layout, and true makes a view
        // visible.
        helper.setGone(R.id.cb_selected,false);
        helper.setGone(R.id.tv_select_num,true);
        helper.setText(R.id.tv_name,item.getOutName());
        if(selectedMap.containsKey(item.getYhbh())){
            helper.setText(R.id.tv_select_num,selectedMap.get(item.getYhbh())+"");
            helper.setGone(R.id.tv_select_num,true);
        }else {
            helper.setText(R.id.tv_select_num,"0");
            helper.setGone(R.id.tv_select_num,false);
        }
        if(selectedPosition == helper.getLayoutPosition()){
            helper.setBackgroundColor(R.id.rl_parent,mContext.getResources().getColor(R.color.white));
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.logo_color));
        }else {
            helper.setBackgroundColor(R.id.rl_parent,mContext.getResources().getColor(R.color.gray));
            helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.gray333));
        }
    }
}
