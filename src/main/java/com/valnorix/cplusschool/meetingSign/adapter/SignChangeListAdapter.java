/*
 * Binds a list of people to rows showing two text fields and a checkbox. The checkbox is checked
 * only on the row whose layout position equals the stored selected index. Setting the index does
 * not refresh the list, so rows show a new selection only when they are bound again.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 会议签到，选择替换人员
 */

public class SignChangeListAdapter extends BaseQuickAdapter<SignPersonBean, BaseViewHolder> {

    /**
     * -1 matches no layout position, so no row is checked until a selection is set.
     */
    private int selectedPosition = -1;

    public SignChangeListAdapter(@Nullable List<SignPersonBean> data) {
        super(R.layout.sign_change_person_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignPersonBean item) {
        helper.setText(R.id.tv_name, item.getXm());
        helper.setText(R.id.tv_id, item.getZgh());
        helper.setChecked(R.id.cb_selected, selectedPosition == helper.getLayoutPosition());
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
