/*
 * Lists leaf entries of a selection tree by name, each with a checkbox that mirrors the entry's
 * isSelected flag.
 */
package com.valnorix.cplusschool.SendMessage.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MessageSelectRangePersonListAdapter extends BaseQuickAdapter<MessageRangeBean, BaseViewHolder> {

    public MessageSelectRangePersonListAdapter(@Nullable List<MessageRangeBean> data) {
        super(R.layout.message_select_range_person_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageRangeBean item) {

        helper.setText(R.id.tv_range_name, item.getText());
        // The checkbox is set in both branches so that recycled rows never keep a stale check from
        // an earlier entry.
        if (item.isSelected()) {
            helper.setChecked(R.id.cb_selected, true);
        } else {
            helper.setChecked(R.id.cb_selected, false);
        }
    }
}
