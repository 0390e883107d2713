/*
 * Binds the department list used to choose message recipients: one row per group, with the row at
 * selectedPosition highlighted and a checkbox reflecting a caller-supplied selection map. The
 * caller sets selectedPosition and the map, then notifies the adapter, and convert reads both on
 * every bind.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>Description:公文-短信选择发送-部门</li>
 * </ul>
 */
public class MobileOfficeDocumentSelectDepartAdapter extends BaseQuickAdapter<ShortMessageSelDepBean, BaseViewHolder> {
    private Map<String, ShortMessageSelDepBean> selectedMap;
    /**
     * -1 means no row is highlighted, since no layout position is negative.
     */
    private int selectedPosition = -1;

    public MobileOfficeDocumentSelectDepartAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.mobile_office_document_select_listview_item, data);
    }

    public void setSelectedMap(Map<String, ShortMessageSelDepBean> mapSelected) {
        this.selectedMap = mapSelected;
    }

    public Map<String, ShortMessageSelDepBean> getSelectedMap() {
        return selectedMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean item) {
        //高亮当前选中的部门
        if (helper.getLayoutPosition() == getSelectedPosition()) {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.logo_color));
        } else {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.gray333));
        }
        // Falls back to the id when the name is empty.
        helper.setText(R.id.tv_msg_select_group_name, TextUtils.isEmpty(item.getName()) ? item.getId() : item.getName());
        // Without a map, every checkbox is cleared. Rows with a non-empty t_name are looked up by
        // t_name and all others by id, so the caller must store keys the same way.
        if (getSelectedMap() != null) {
            //不是自定义组
            if (!TextUtils.isEmpty(item.getT_name())) {
                if (getSelectedMap().containsKey(item.getT_name())) {
                    helper.setChecked(R.id.cb_msg_group_selected, true);
                } else {
                    helper.setChecked(R.id.cb_msg_group_selected, false);
                }
            } else {
                if (getSelectedMap().containsKey(item.getId())) {
                    helper.setChecked(R.id.cb_msg_group_selected, true);
                } else {
                    helper.setChecked(R.id.cb_msg_group_selected, false);
                }
            }
        } else {
            helper.setChecked(R.id.cb_msg_group_selected, false);
        }
        //没有人员不能选择
        if ("-99".equals(item.getId())) {
            helper.setVisible(R.id.cb_msg_group_selected, false);
        } else {
            helper.setVisible(R.id.cb_msg_group_selected, true);
            helper.addOnClickListener(R.id.cb_msg_group_selected);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
