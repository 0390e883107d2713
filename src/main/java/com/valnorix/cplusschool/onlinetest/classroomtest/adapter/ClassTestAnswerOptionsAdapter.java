/*
 * Lists the answer options of one question with a letter label and the option text. The label
 * circle is filled when the option is checked, and when answers are shown the whole row is tinted
 * green for correct options.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassTestAnswerOptionsAdapter extends BaseQuickAdapter<TestOptionBean, BaseViewHolder> {
    /**
     * False by default. The setter does not refresh the list, so the caller must notify the
     * adapter for a change to appear.
     */
    private boolean showAnswer;

    public ClassTestAnswerOptionsAdapter(@Nullable List<TestOptionBean> data) {
        super(R.layout.class_test_detail_option_item, data);
    }

    public void setShowAnswer(boolean showAnswer){
        this.showAnswer=showAnswer;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TestOptionBean testOptionBean) {
        // The label comes from the row's 1-based position through StringUtil.indexToLetter, not
        // from the bean, so option order decides the letter.
        baseViewHolder.setText(R.id.tv_options_select, StringUtil.indexToLetter(baseViewHolder.getLayoutPosition() + 1));
        baseViewHolder.setText(R.id.tv_options_des, testOptionBean.getOption());
        if (testOptionBean.isCheck()) {
            baseViewHolder.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_fill_logo_color);
            baseViewHolder.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.white));
        } else {
            baseViewHolder.setBackgroundRes(R.id.tv_options_select, R.drawable.bg_circular_biankuang_logo_color);
            baseViewHolder.setTextColor(R.id.tv_options_select, mContext.getResources().getColor(R.color.logo_color));
        }
        // Each branch sets the row background, so recycled rows drop the tint once showAnswer is
        // false and the normal list_item_back returns.
        if(showAnswer){
            if(testOptionBean.isRightAnswer()){
                baseViewHolder.setBackgroundRes(R.id.rl_options_item, R.color.green_3);
            }else {
                baseViewHolder.setBackgroundRes(R.id.rl_options_item, R.color.transparent);
            }
        }else{
            baseViewHolder.setBackgroundRes(R.id.rl_options_item, R.drawable.list_item_back);
        }
    }

}
