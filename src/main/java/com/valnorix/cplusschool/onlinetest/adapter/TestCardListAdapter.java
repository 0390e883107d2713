/*
 * Builds the answer card. Each row is a question type showing its name and a six-column grid of
 * numbered cells drawn by TestCardTwoListAdapter. Cards are numbered without a break across types:
 * a row's first number is one more than the count of question data in all rows above it, which
 * cardsBefore works out. Binding also writes each question's card number and onePosition into the
 * beans. A tap on a cell is forwarded to cardListener with the row's type and the tapped question.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class TestCardListAdapter extends BaseQuickAdapter<TestQuestionTypeBean,BaseViewHolder> {
    /**
     * Must be set before any cell is tapped, because the click handler calls it without a null
     * check.
     */
    private OnCardClickListener cardListener;//卡片点击事件回调
    /**
     * Read at bind time and copied into each grid adapter, so a change shows only in rows bound
     * again, for example after notifyDataSetChanged.
     */
    private boolean showAnswer;//是否显示答案

    public TestCardListAdapter(@Nullable List<TestQuestionTypeBean> data) {
        super(R.layout.online_test_card_type_item, data);
    }


    /**
     * 是否显示答案
     * @param showAnswer
     */
    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    /**
     * 设置卡片点击事件回调接口
     * @param cardListener
     */
    public void setCardListener(OnCardClickListener cardListener) {
        this.cardListener = cardListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TestQuestionTypeBean item) {
        helper.setText(R.id.tv_question_type,item.getQuestionTypeName());
        // The running card number continues from the preceding sections and is counted on each
        // bind, so rebinding a row keeps its card numbers.
        int cardCounter = cardsBefore(item);
        final ArrayList<TestQuestionDataBean> questions = new ArrayList<>();
        // Example: if earlier types hold 3 and 2 questions, cardCounter starts at 5 and this row's
        // cards are numbered 6, 7 and onward. A question with null data adds no cards.
        for(TestQuestionBean questionBean : item.getQuestions()) {
            if(questionBean.getQuestionData() != null){
                List<TestQuestionDataBean> dataBeans = questionBean.getQuestionData();
                for(int i=0; i<dataBeans.size(); i++) {
                    // onePosition is the parent question's id minus one, so an id of 1 gives 0.
                    dataBeans.get(i).setOnePosition(questionBean.getId()-1);
                    cardCounter++;
                    dataBeans.get(i).setCardID(cardCounter);
                }
                questions.addAll(questionBean.getQuestionData());
            }
        }
        RecyclerView quesView = helper.getView(R.id.rlv_card_list);
        // A new layout manager and grid adapter are made on each bind, so the grid always reflects
        // the current showAnswer and the numbers just written.
        quesView.setLayoutManager(new GridLayoutManager(mContext, 6));
        TestCardTwoListAdapter adapter = new TestCardTwoListAdapter(questions);
        adapter.setShowAnswer(showAnswer);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes questions, the same list the grid adapter shows, so the tapped
                // cell and the reported question match.
                cardListener.onCardClick(adapter, item, questions.get(position));
            }
        });
        quesView.setAdapter(adapter);
    }

    /**
     * Matches rows by reference, not by equals. If item is not in the data, the questions of every
     * row are counted.
     */
    private int cardsBefore(TestQuestionTypeBean item) {
        int count = 0;
        for (TestQuestionTypeBean type : getData()) {
            if (type == item) {
                break;
            }
            for (TestQuestionBean q : type.getQuestions()) {
                if (q.getQuestionData() != null) {
                    count += q.getQuestionData().size();
                }
            }
        }
        return count;
    }

    /**
     * 卡片点击事件回调
     */
    public interface OnCardClickListener {
        void onCardClick(BaseQuickAdapter adapter, TestQuestionTypeBean questionType, TestQuestionDataBean question);
    }
}
