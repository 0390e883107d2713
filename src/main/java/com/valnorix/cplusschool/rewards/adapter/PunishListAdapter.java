/*
 * Binds each PunishBean to a punish_list_item row, filling the title, content, handling
 * department, creation time and bz text views straight from the bean's getters.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.PunishBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 我的处罚列表适配器
 */
public class PunishListAdapter extends BaseQuickAdapter<PunishBean, BaseViewHolder> {
    public PunishListAdapter(@Nullable List<PunishBean> data) {
        super(R.layout.punish_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunishBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getWj_content());
        // The department value is shown after a fixed "处理单位：" label.
        helper.setText(R.id.tv_depart_name, "处理单位：  " + item.getWj_dw_value());
        helper.setText(R.id.tv_create_time, item.getCreate_time());
        helper.setText(R.id.tv_bz, item.getBz());

    }
}
