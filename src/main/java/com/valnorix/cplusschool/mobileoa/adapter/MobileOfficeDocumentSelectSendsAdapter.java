/*
 * Shows the recipients already chosen as single-line chips at the top of the picker. The caller
 * can add or remove one chip at a time, each with a matching item animation.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * <ul>
 * <li>Description: 公文-短信选择发送人-顶部已选人</li>
 * </ul>
 */
public class MobileOfficeDocumentSelectSendsAdapter extends BaseQuickAdapter<ShortMessageSelDepBean, BaseViewHolder> {

    public MobileOfficeDocumentSelectSendsAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.mobile_office_document_select_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean item) {
        helper.setBackgroundRes(R.id.tv_msg_select_name, R.drawable.short_msg_selected);
        String name = item.getName();
        // Uses the id when the name is empty.
        helper.setText(R.id.tv_msg_select_name, TextUtils.isEmpty(name) ? item.getId() : name);
        //显示一行
        TextView tvMsgSelectName = (TextView) helper.getView(R.id.tv_msg_select_name);
        tvMsgSelectName.setLines(1);
    }

    /**
     * 添加一个子Item
     */
    public void addItem(ShortMessageSelDepBean msgSelDep) {
        //在list中添加数据，并通知条目加入一条
        int position = getData().size();//将子Item添加到尾部
        // Appending at the current size puts the chip last, and notifyItemInserted animates just
        // that row instead of rebinding the whole list.
        getData().add(position, msgSelDep);
        notifyItemInserted(position);
    }

    /**
     * 删除Item
     *
     * @param position item的位置
     */
    public void removeItem(int position) {
        // The position must be a valid index into getData(). Otherwise the List contract throws
        // IndexOutOfBoundsException before any notification is sent.
        getData().remove(position);
        notifyItemRemoved(position);
    }
}
