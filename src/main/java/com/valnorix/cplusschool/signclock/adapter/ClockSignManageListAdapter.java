/*
 * Binds String items into clock_sign_manage_list_item rows. convert sets nothing, so each row
 * shows its layout as inflated.
 */
package com.valnorix.cplusschool.signclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClockSignManageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ClockSignManageListAdapter(@Nullable List<String> data) {
        super(R.layout.clock_sign_manage_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item) {

    }
}
