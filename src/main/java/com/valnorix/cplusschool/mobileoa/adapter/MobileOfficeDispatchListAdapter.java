/*
 * Binds process-message rows with the document title, type and category text, a read/unread marker
 * and an attachment hint.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.PassageListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * <ul>
 * <li>Description:我的消息-流程消息</li>
 * </ul>
 */
public class MobileOfficeDispatchListAdapter extends BaseQuickAdapter<PassageListBean.ContentBean, BaseViewHolder> {

    public MobileOfficeDispatchListAdapter(@Nullable List<PassageListBean.ContentBean> data) {
        super(R.layout.mobile_office_passage_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PassageListBean.ContentBean item) {
        helper.setText(R.id.tv_file_name, item.getBiaoti());
        helper.setText(R.id.tv_file_type, item.getWjlx());
        helper.setText(R.id.tv_file_wenzhong, item.getWz());
        // Any count above zero is treated as read and drawn in gray. Zero or below shows 未读 in
        // red.
        if (item.getCount() > 0) {
            helper.setText(R.id.tv_file_red_state, "已读");
            helper.setTextColor(R.id.tv_file_red_state, mContext.getResources().getColor(R.color.gray393939));
        } else {
            helper.setText(R.id.tv_file_red_state, "未读");
            helper.setTextColor(R.id.tv_file_red_state, mContext.getResources().getColor(R.color.red9_red_text_color));
        }
        // The attachment hint uses the logo color only when fj_count is positive; otherwise it
        // reads 暂无附件 in gray. Colors are set in both branches because rows are recycled.
        if (item.getFj_count() > 0) {
            helper.setText(R.id.tv_file_click, "点击查看附件");
            helper.setTextColor(R.id.tv_file_click, mContext.getResources().getColor(R.color.logo_color));
        } else {
            helper.setText(R.id.tv_file_click, "暂无附件");
            helper.setTextColor(R.id.tv_file_click, mContext.getResources().getColor(R.color.gray393939));
        }

    }

}
