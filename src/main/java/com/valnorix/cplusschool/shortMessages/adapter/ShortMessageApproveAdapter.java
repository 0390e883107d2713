/*
 * Fills each audit-list row from a ShortMessageBean: the content as title, a status label from
 * getAuditstatus(), and the send time formatted to the minute.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 短信审核列表适配器
 */
public class ShortMessageApproveAdapter extends BaseQuickAdapter<ShortMessageBean,BaseViewHolder>{

    public ShortMessageApproveAdapter(@Nullable List<ShortMessageBean> data) {
        super(R.layout.short_message_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageBean item) {
        helper.setText(R.id.tv_msg_title, item.getContent());
        // Only codes 0 to 3 set a label; no case covers any other value.
        switch (item.getAuditstatus()) {
            case 0:
                helper.setText(R.id.tv_msg_state, "未审核");
                break;
            case 1:
                helper.setText(R.id.tv_msg_state, "已审核");
                break;
            case 2:
                helper.setText(R.id.tv_msg_state, "审核不通过");
                break;
            case 3:
                helper.setText(R.id.tv_msg_state, "无需审核");
                break;
        }
        helper.setText(R.id.tv_msg_time, DateUtil.format(item.getSendtime(), "yyyy-MM-dd HH:mm"));
        // With false, setGone hides these views, so rows in this list show no total count or reply
        // view.
        helper.setGone(R.id.tv_msg_total_count,false);
        helper.setGone(R.id.tv_msg_reply,false);
    }
}
