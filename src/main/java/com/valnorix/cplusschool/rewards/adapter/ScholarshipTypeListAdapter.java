/*
 * Binds each RewardTypeBean to a reward_select_type_list_item row whose only view, tv_type, shows
 * the type name.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.RewardTypeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 奖学金申请--选择类型适配器
 */
public class ScholarshipTypeListAdapter extends BaseQuickAdapter<RewardTypeBean,BaseViewHolder>{

    public ScholarshipTypeListAdapter(@Nullable List<RewardTypeBean> data) {
        super(R.layout.reward_select_type_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardTypeBean item) {
        // The name comes from getRs_name, the same getter ScholarshipListAdapter uses to build its
        // row titles.
        helper.setText(R.id.tv_type,item.getRs_name());
    }
}
