/*
 * Binds a mixed list of answer-card entries to two row layouts: TEXT1 entries become numbered
 * question cells and TEXT2 entries become section headings. The library picks the layout from each
 * bean's getItemType, and convert branches on that same view type, so the two must agree.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class OnLineTestCardAdapter extends BaseMultiItemQuickAdapter<TestCardBean, BaseViewHolder> {
    public OnLineTestCardAdapter(@Nullable List<TestCardBean> data) {
        super(data);

        // Both types must be registered here, because an item whose type has no registered layout
        // has nothing to inflate.
        addItemType(TestCardBean.TEXT1, R.layout.online_test_card_item);
        addItemType(TestCardBean.TEXT2, R.layout.online_test_card_title_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestCardBean item) {
        switch (helper.getItemViewType()) {
            case TestCardBean.TEXT1:
                // Concatenating with an empty string passes the order number as text, not as an
                // int that setText would read as a string resource id.
                helper.setText(R.id.tv_question_count, item.getAi_order() + "");
                // An sfzd of 1 gives a filled badge with white text; any other value, including 0,
                // gives an outlined badge. Each branch sets both the background and the color
                // because recycled rows keep their last styling.
                if (item.getSfzd() == 1) {
                    helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_logo_color);
                    helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.white));
                } else {
                    helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_biankuang_logo_color);
                    helper.setTextColor(R.id.tv_question_count, mContext.getResources().getColor(R.color.logo_color));
                }
                break;
            case TestCardBean.TEXT2:
                helper.setText(R.id.tv_question_title, item.getEqt_name());
                break;
        }
    }
}
