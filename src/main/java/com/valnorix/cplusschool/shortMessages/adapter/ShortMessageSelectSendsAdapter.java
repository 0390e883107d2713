/*
 * Shows chosen ShortMessageSelDepBean entries as single-line chips, labelled by name or by id when
 * the name is empty. addItem and removeItem change the adapter's own data list and notify only the
 * affected position, so other rows are not rebound.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ShortMessageSelectSendsAdapter extends BaseQuickAdapter<ShortMessageSelDepBean,BaseViewHolder>{

    public ShortMessageSelectSendsAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.short_message_select_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean item) {
        helper.setBackgroundRes(R.id.tv_msg_select_name,R.drawable.short_msg_selected);
        String name=item.getName();
        helper.setText(R.id.tv_msg_select_name,TextUtils.isEmpty(name)?item.getId():name);
        TextView tv=helper.getView(R.id.tv_msg_select_name);
        tv.setLines(1);
    }

    public void addItem(ShortMessageSelDepBean shortMessageSelDepBean){
        // Appends at the current size: with three items, pos is 3 and the new chip becomes the
        // fourth row.
        int pos=getData().size();
        getData().add(pos,shortMessageSelDepBean);
        notifyItemInserted(pos);
    }

    public void removeItem(int pos){
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

}
