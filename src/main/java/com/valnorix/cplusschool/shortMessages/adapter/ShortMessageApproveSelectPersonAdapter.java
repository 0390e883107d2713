/*
 * Binds a list of ShortMessagePersonBean to rows of the select-person layout, setting only the
 * tv_name text from each bean's getXm(); any other row handling, including clicks, is left to
 * BaseQuickAdapter and its caller.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ShortMessageApproveSelectPersonAdapter extends BaseQuickAdapter<ShortMessagePersonBean,BaseViewHolder> {

    public ShortMessageApproveSelectPersonAdapter(@Nullable List<ShortMessagePersonBean> data) {
        super(R.layout.short_message_select_person_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessagePersonBean item) {
        helper.setText(R.id.tv_name,item.getXm());
    }
}
