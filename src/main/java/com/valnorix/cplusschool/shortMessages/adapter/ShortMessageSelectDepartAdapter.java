/*
 * Lists ShortMessageSelDepBean groups in which one row can be highlighted by position and any
 * number can be ticked through a map keyed by id. The highlight position and the map are both set
 * from outside and only read during binding, so the caller must refresh rows after changing
 * either. Ticks are reported through BaseQuickAdapter's child-click mechanism on the checkbox.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

public class ShortMessageSelectDepartAdapter extends BaseQuickAdapter<ShortMessageSelDepBean,BaseViewHolder> {

    private Map<String, ShortMessageSelDepBean> selectedMap;

    /**
     * -1 matches no layout position, so no row is highlighted until a position is set.
     */
    private int selectedPosition=-1;

    public ShortMessageSelectDepartAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.short_message_select_listview_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean item) {

        if (helper.getLayoutPosition()==getSelectedPosition()){
            helper.setTextColor(R.id.tv_msg_select_group_name,mContext.getResources().getColor(R.color.logo_color));
        }else{
            helper.setTextColor(R.id.tv_msg_select_group_name,mContext.getResources().getColor(R.color.gray333));
        }
        helper.setText(R.id.tv_msg_select_group_name,TextUtils.isEmpty(item.getName())?item.getId():item.getName());

        // A null map leaves every checkbox unchecked.
        if (getSelectedMap()!=null&&getSelectedMap().containsKey(item.getId())){
            helper.setChecked(R.id.cb_msg_group_selected,true);
        }else{
            helper.setChecked(R.id.cb_msg_group_selected,false);
        }
        // The row with id "-99" gets no visible checkbox and registers no child click, so it
        // cannot be ticked from here.
        if ("-99".equals(item.getId())){
            helper.setVisible(R.id.cb_msg_group_selected,false);
        }else{
            helper.setVisible(R.id.cb_msg_group_selected,true);
            helper.addOnClickListener(R.id.cb_msg_group_selected);
        }
    }

    public void setSelectedMap(Map<String, ShortMessageSelDepBean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public Map<String, ShortMessageSelDepBean> getSelectedMap() {
        return selectedMap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
