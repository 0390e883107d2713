/*
 * Binds one answer option per row: a label built from the row's position, and the option text. The
 * label is filled with white text when the option is checked, and outlined in the logo colour
 * otherwise.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class OnLineTestAnswerOptionsAdapter extends BaseQuickAdapter<TestOptionBean,BaseViewHolder> {

    public OnLineTestAnswerOptionsAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.online_test_detail_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOptionBean item) {
        // Layout position is zero-based, so 1 is added before the conversion to a letter; the
        // first row passes 1.
        helper.setText(R.id.tv_options_select, StringUtil.indexToLetter(helper.getLayoutPosition()+1))
                .setText(R.id.tv_options_des, item.getOption());
        // Both branches set background and text colour, because reused rows would otherwise keep
        // the previous option's look.
        if(item.isCheck()) {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            helper.setTextColor(R.id.tv_options_select,mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            helper.setTextColor(R.id.tv_options_select,mContext.getResources().getColor(R.color.logo_color));
        }
    }
}
