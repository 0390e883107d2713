package com.valnorix.cplusschool.signclock.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdcetCSchool.R;

/**
 * Every row shows the same fixed name, state and times, whatever item is passed in. The list
 * starts out empty (null data).
 */
public class ClockSignDetailPersonListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ClockSignDetailPersonListAdapter() {
        super(R.layout.clock_sign_detail_person_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item) {
        // The item argument is not used, so the row text does not change from item to item.
        viewHolder.setText(R.id.tv_user_name, "张三");
        viewHolder.setText(R.id.tv_sign_state, "公出");
        viewHolder.setText(R.id.tv_sign_in_time, "2019-12-11 08:12");
        viewHolder.setText(R.id.tv_sign_back_time, "2019-12-11 18:12");
    }
}
