/*
 * Fills each row of the unreplied list with the getXm() text plus two trailing spaces and the
 * sender number. The mode fixed in the constructor decides whether a failure reason is shown.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 未回复列表适配
 */

public class ShortMessageUnReplayListAdapter extends BaseQuickAdapter<ShortMsgReplayBean,BaseViewHolder>{
    private int mode;

    public ShortMessageUnReplayListAdapter(@Nullable List<ShortMsgReplayBean> data, int mode) {
        super(R.layout.short_message_unreplay_list_item, data);
        this.mode=mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMsgReplayBean item) {
        helper.setText(R.id.tv_name,item.getXm()+"  ");
        helper.setText(R.id.tv_phone,item.getFrom_num());
        // Only mode 2 makes the fail-reason view visible and fills it from getDelivermsg(); any
        // other mode hides it.
        if(mode==2){
            helper.setGone(R.id.tv_fail_reason,true);
            helper.setText(R.id.tv_fail_reason,"失败原因:"+item.getDelivermsg());
        }else{
            helper.setGone(R.id.tv_fail_reason,false);
        }

    }
}
