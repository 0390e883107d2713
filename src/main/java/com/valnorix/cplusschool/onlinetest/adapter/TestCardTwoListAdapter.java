/*
 * Draws one numbered cell of the answer card. With showAnswer set, the cell is green when
 * getAnsRight() is 1 and red otherwise. Without it, the cell is filled when the question has an
 * answer and outlined when it does not.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 答题卡中的题号列表
 */
public class TestCardTwoListAdapter extends BaseQuickAdapter<TestQuestionDataBean,BaseViewHolder> {
    /**
     * Set by TestCardListAdapter before the grid is attached; it only affects cells bound after
     * the change.
     */
    private boolean showAnswer;//是否展示答案

    public TestCardTwoListAdapter(@Nullable List<TestQuestionDataBean> data) {
        super(R.layout.online_test_card_item, data);
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, TestQuestionDataBean item) {
        // The card number is the running number that TestCardListAdapter wrote into the bean.
        helper.setText(R.id.tv_question_count,item.getCardID()+"");
        if(showAnswer) {
            // Any value other than 1 falls to the red branch.
            if(item.getAnsRight() == 1) {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_green_color);
                helper.setTextColor(R.id.tv_question_count,mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_red_color);
                helper.setTextColor(R.id.tv_question_count,mContext.getResources().getColor(R.color.white));
            }
        } else {
            // Null and empty answers both count as unanswered.
            if(!TextUtils.isEmpty(item.getQuestionAnswer())) {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_fill_logo_color);
                helper.setTextColor(R.id.tv_question_count,mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundRes(R.id.tv_question_count, R.drawable.bg_circular_biankuang_logo_color);
                helper.setTextColor(R.id.tv_question_count,mContext.getResources().getColor(R.color.logo_color));
            }
        }
    }
}
