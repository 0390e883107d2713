/*
 * Binds each RewardBean to a scholarship_list_item row showing the creation time, a title built
 * around the reward name, and a state label whose text and colour both come from getSu_state.
 */
package com.valnorix.cplusschool.rewards.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.rewards.bean.RewardBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 奖学金申请列表--适配器
 */
public class ScholarshipListAdapter extends BaseQuickAdapter<RewardBean,BaseViewHolder>{

    public ScholarshipListAdapter(@Nullable List<RewardBean> data) {
        super(R.layout.scholarship_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean item) {
        // States 2 and 3 are shown in red, and every other state is shown in gray333.
        if(item.getSu_state()==2||item.getSu_state()==3){
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.red));
        }else{
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.gray333));
        }
        helper.setText(R.id.tv_state,stateToText(item.getSu_state()));
        helper.setText(R.id.tv_time,item.getCreate_time());
        helper.setText(R.id.tv_title,"关于 "+item.getRs_name()+" 的申请");
    }

    /**
     * Maps the state code to a label: 0 gives "不通过", 1 and 4 both give "通过", 2 gives "审批中" and 3
     * gives "未审批". Any other value falls through to "不通过", the same as 0.
     */
    private String stateToText(int state){
        switch (state){
            case 0:
                return "不通过";
            case 1:
                return "通过";
            case 2:
                return "审批中";
            case 3:
                return "未审批";
            case 4:
                return "通过";
        }
        return "不通过";
    }
}
