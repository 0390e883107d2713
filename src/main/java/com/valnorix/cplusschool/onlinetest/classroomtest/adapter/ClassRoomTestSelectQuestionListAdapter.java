/*
 * Rows list each question set with its total and an input field for how many to draw. Each field's
 * typed number is written back into its bean as inputNum, clamped to the set's total, so the bean
 * list holds the user's choices.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClassRoomTestSelectQuestionListAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {
    public ClassRoomTestSelectQuestionListAdapter(@Nullable List<QuestionBean> data) {
        super(R.layout.class_test_select_question_list_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, QuestionBean questionBean) {
        baseViewHolder.setText(R.id.tv_select_question, questionBean.getEt_name() + "(共" + questionBean.getNum_total() + "道)");
        final EditText textView = baseViewHolder.getView(R.id.et_question_num);
        // Rows are recycled, so the watcher left by this view's previous binding is found through
        // the tag and removed first. Otherwise the setText below would fire it and write this
        // row's number into another row's bean.
        if (textView.getTag(R.id.et_question_num) instanceof TextWatcher) {
            textView.removeTextChangedListener((TextWatcher) textView.getTag(R.id.et_question_num));
        }
        // A count of 0 shows an empty field instead of "0".
        baseViewHolder.setText(R.id.et_question_num, questionBean.getInputNum() > 0 ? (questionBean.getInputNum() + "") : "");

        // The watcher looks up its bean by this bind-time position, not by a captured bean
        // reference.
        final int position = baseViewHolder.getLayoutPosition();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int inputNum = 0;
                if (!TextUtils.isEmpty(editable)) {
                    inputNum = Integer.parseInt(editable.toString());
                }
                // Clamp the entered count to the number of available questions
                if (inputNum > getData().get(position).getNum_total()) {
                    String num = getData().get(position).getNum_total() + "";
                    textView.setText(num);
                    textView.setSelection(num.length());
                    inputNum = getData().get(position).getNum_total();
                }
                getData().get(position).setInputNum(inputNum);
            }
        };
        textView.addTextChangedListener(watcher);
        // Stored under the field's own id so the next bind of this view can find and detach it.
        textView.setTag(R.id.et_question_num, watcher);
    }
}
