/*
 * Binds person rows into the same row layout used for departments, but shows the checkbox and
 * hides the count. The checkbox mirrors each item's isChecked flag, so toggling a row means
 * changing the bean and rebinding it.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;

import edu.cn.sdcetCSchool.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择人员列表适配器
 */

public class MobileOfficeSelectTwoListAdapter extends BaseQuickAdapter<UserBean,BaseViewHolder> {
    public MobileOfficeSelectTwoListAdapter( @Nullable List<UserBean> data, LinkedHashMap<String, UserBean> selectedMap) {
        super(R.layout.mobile_office_select_one_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
      helper.setGone(R.id.cb_selected,true);
      helper.setGone(R.id.tv_select_num,false);
      helper.setText(R.id.tv_name,item.getXm());
      // The secondary line is shown only when the department name is non-empty; otherwise it is
      // hidden.
      if (!TextUtils.isEmpty(item.getBmmc())) {
          helper.setText(R.id.tv_zw,item.getBmmc());
          helper.setGone(R.id.tv_zw,true);
      }else {
            helper.setText(R.id.tv_zw,item.getBmmc());
            helper.setGone(R.id.tv_zw,false);
        }
      helper.setChecked(R.id.cb_selected,item.isChecked());
    }
}
