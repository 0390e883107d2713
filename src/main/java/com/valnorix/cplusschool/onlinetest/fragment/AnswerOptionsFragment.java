/*
 * Fragment that shows one exam question, passed in its arguments, and writes the user's answer
 * back into that question object. loadData runs only once the view exists and the fragment is
 * visible, then picks a layout by question type: a text box for types 4 and 7, tappable word
 * buttons for type 5 that the parent TestAnswerFragment places, a letter-code input for type 8,
 * and an option list otherwise. onReset then attaches listeners that copy each edit or tap into
 * the question bean. When the fragment becomes invisible, saveAnswer joins the checked option
 * codes, updates the database row, and posts an OpenEventBean if no row was updated.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import app.analytics.DbHelper;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.adapter.OnLineTestAnswerOptionsAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.widget.VerificationCodeInput;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerOptionsFragment extends BaseFragment {
    //题型  1 单选题 3 判断题 7 简答题 8 完形填空  4 填空题 5 阅读下面留空短文填空
    private int questionType = 0;
    private TextView titleView;
    private EditText answerInput;
    private RecyclerView optionsList;
    private WarpLinearLayout optionsLayout;
    private OnLineTestAnswerOptionsAdapter adapter;
    private VerificationCodeInput codeInput;
    /**
     * Set only in the default branch, where it is the same list as questionBean.getOptions(); it
     * stays null for text and cloze types, so saveAnswer keeps the typed answer instead of
     * rebuilding it.
     */
    private List<TestOptionBean> options;
    private ImageView imageView;
    /**
     * Becomes true once onCreateView has bound every view; loadData returns early until then, so
     * it never touches unbound views.
     */
    private boolean ready;
    private TestQuestionDataBean questionBean;//题目数据
    private Activity activity;
    /**
     * Resolved in loadData before any word button is built, because type 5 clicks and the
     * single-choice auto-advance call into it.
     */
    private TestAnswerFragment parentFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for the layout manager, image loading and the word buttons built in
        // code.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_test_answer_options, container, false);
        optionsList = view.findViewById(R.id.rlv_options_list);//设置单选题 答案列表
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        optionsList.setLayoutManager(manager);
        titleView = view.findViewById(R.id.tv_options_title);
        answerInput = view.findViewById(R.id.et_input_answer);
        codeInput = view.findViewById(R.id.verificationCodeInput);

        imageView = view.findViewById(R.id.iv_option_img);

        optionsLayout = view.findViewById(R.id.wll_list);
        // Must be set before loadData, which does nothing while ready is false; whether anything
        // loads here still depends on userVisible.
        ready = true;
        loadData();
        return view;
    }

    /**
     * The question travels as a Serializable argument under the key dataBean, which loadData reads
     * back.
     */
    public static AnswerOptionsFragment newInstance(TestQuestionDataBean dataBean) {
        AnswerOptionsFragment fragment = new AnswerOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataBean", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        //选项
        if (!ready || !userVisible) {
            return;
        }
        // The parent must be a TestAnswerFragment for the cast to succeed.
        parentFragment = (TestAnswerFragment) getParentFragment();
        questionBean = (TestQuestionDataBean) getArguments().getSerializable("dataBean");
        // With no question nothing is rendered and onReset is not reached, so no listeners are
        // attached.
        if (questionBean == null) return;
        questionType = questionBean.getQuestionTypeId();
        if (!TextUtils.isEmpty(questionBean.getTitleImg())) {
            imageView.setVisibility(View.VISIBLE);
            GlideManager.getInstance().loadImageWithDefaults(activity, questionBean.getTitleImg(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(questionBean.getTitle())) {
            // Titles use <br/> as line breaks, so they are turned into newlines for the TextView.
            titleView.setText(questionBean.getTitle().replace("<br/>", "\n"));
        }
        switch (questionType) {
            case 4://填空题
                if (!TextUtils.isEmpty(questionBean.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                }
                optionsLayout.setVisibility(View.GONE);
                optionsList.setVisibility(View.GONE);
                answerInput.setVisibility(View.VISIBLE);
                // A one-line minimum input that shows any answer already stored on the question.
                answerInput.setMinLines(1);
                answerInput.setText(questionBean.getQuestionAnswer());
                break;

            case 5: //阅读下面留空短文填空
                // The passage title is hidden here; only the candidate words are laid out as
                // buttons.
                titleView.setText("");
                titleView.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.VISIBLE);
                optionsList.setVisibility(View.GONE);
                String[] answerOptions = null;
                if (!TextUtils.isEmpty(questionBean.getClozeTestAnswer())) {
                    // Saved cloze answers are a comma list of index:word pairs, for example
                    // 0:apple,2:tree, which addOptionView replays to disable words already placed.
                    answerOptions = questionBean.getClozeTestAnswer().split(",");
                }
                List<TestOptionBean> optionsTemp = questionBean.getOptions();
                // Clearing old buttons first keeps a second loadData from adding each word twice.
                optionsLayout.removeAllViews();
                for (int i = 0; i < optionsTemp.size(); i++) {
                    addOptionView(optionsTemp.get(i).getOption(), answerOptions);
                }
                // Runs only after every word button has been built and its saved state replayed.
                parentFragment.clearClozeAnswers();
                break;

            case 7://简答题
                if (!TextUtils.isEmpty(questionBean.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                }
                optionsLayout.setVisibility(View.GONE);
                optionsList.setVisibility(View.GONE);
                answerInput.setVisibility(View.VISIBLE);
                // Same as type 4 except for a ten-line minimum input.
                answerInput.setMinLines(10);
                answerInput.setText(questionBean.getQuestionAnswer());
                break;

            case 8://完形填空
                String title = questionBean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.VISIBLE);
                }
                titleView.setText(title.replace("<br/>", "\n"));
                optionsLayout.setVisibility(View.GONE);
                optionsList.setVisibility(View.GONE);
                answerInput.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                // Takes the text between the five-character marker and the last <br/>, spaces
                // removed: a title ending in the marker followed by "a p p l e<br/>" yields
                // "apple". The title must contain the marker with a later <br/>.
                String answerCode = title.substring(title.indexOf("完成拼写：") + 5, title.lastIndexOf("<br/>")).replace(" ", "");

                // Passes the expected word plus any saved cloze answer so earlier input can be
                // restored.
                codeInput.setContent(answerCode, questionBean.getClozeTestAnswer());
                break;

            default:
                if (!TextUtils.isEmpty(questionBean.getTitle())) {
                    titleView.setVisibility(View.VISIBLE);
                }
                optionsLayout.setVisibility(View.GONE);
                optionsList.setVisibility(View.VISIBLE);
                // Covers the choice and true/false types; options is kept for the click handler
                // and saveAnswer.
                options = questionBean.getOptions();
                if (options != null) {
                    adapter = new OnLineTestAnswerOptionsAdapter(options);
                    optionsList.setAdapter(adapter);
                }
                break;
        }
        // Listeners are attached only after the widgets for this type are set up, on each loadData
        // that gets this far.
        onReset();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // The null check covers the case where loadData never loaded a question.
        if (questionBean != null) {
            LogUtils.logError("onInvisible", questionBean.toString());
            saveAnswer();

        }
    }

    @Override
    protected void onReset() {
        // Each text edit is written straight into the question bean, so saveAnswer already finds
        // the latest text.
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                questionBean.setQuestionAnswer(s.toString());
            }
        });
        codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String inputContent, String code) {
                // The typed content and the code string are both stored; case 8 passes the code
                // back to setContent to restore the input.
                questionBean.setQuestionAnswer(inputContent);
                questionBean.setClozeTestAnswer(code);
            }
        });
        if (adapter != null) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //单选题 判断题
                    if (questionType == 1 || questionType == 3) {
                        // Single choice and true/false allow one pick: all are cleared, the tapped
                        // one is checked, and the next question opens after 200 ms so the
                        // selection is seen first.
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).setCheck(false);
                        }
                        options.get(position).setCheck(true);
                        AnswerOptionsFragment.this.adapter.notifyDataSetChanged();
                        optionsList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((TestAnswerFragment) AnswerOptionsFragment.this.getParentFragment()).nextQuestion();
                            }
                        }, 200);
                        //适配多选题
                    } else {
                        // Every other type toggles the tapped option, so several can be selected
                        // at once.
                        options.get(position).setCheck(!options.get(position).isCheck());
                        AnswerOptionsFragment.this.adapter.notifyItemChanged(position);
                    }

                }
            });
        }
    }

    /**
     * Joins the qcodes of checked options with commas, e.g. checked A and C give "A,C", then
     * writes the question to the database.
     */
    public void saveAnswer() {
        if(questionBean != null) {
            if (options != null) {
                StringBuffer answerBuffer = new StringBuffer();
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).isCheck()) {
                        answerBuffer.append(options.get(i).getQcode() + ",");
                        // Also marks the matching entry in the question's own option list; in the
                        // default branch it is the same list.
                        questionBean.getOptions().get(i).setCheck(true);
                    }
                }
                if (answerBuffer.length() > 0) {
                    // Drops the trailing comma; with nothing checked the buffer stays empty and
                    // the answer becomes "".
                    answerBuffer.deleteCharAt(answerBuffer.length() - 1);
                }
                questionBean.setQuestionAnswer(answerBuffer.toString());
            }
            DbHelper.getInstance();
            // The result is treated as a count of updated rows; below 1 posts an OpenEventBean.
            int inspectNum = DbHelper.update(questionBean);
            if(inspectNum < 1){
                EventBus.getDefault().post(new OpenEventBean());
            }
            LogUtils.logError("onInvisible", inspectNum+"");
        }
    }


    /**
     * Builds one word button for the type 5 layout; its tag holds the word so the click handler
     * can ask the parent to place it.
     */
    private void addOptionView(String name, String[] answers) {
        // Padding is given in dp and converted to pixels for this screen.
        int horizontalPadding = ScreenUtils.dpToPx(activity, 15.0F);
        int verticalPadding = ScreenUtils.dpToPx(activity, 5.0F);
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.btn_gray_white);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setTextColor(getResources().getColor(R.color.text_color_555));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        textView.setTag(name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();

                if (TextUtils.isEmpty(tag)) return;

                // The parent returns the index where the word was placed, or -1 if it was not;
                // only a placement disables the button, so a word cannot be used twice.
                int index = parentFragment.findAnswerIndex(tag, view);
                //成功
                if (index != -1) {
                    view.setEnabled(false);
                }
            }
        });
        //初始化状态
        if (answers != null) {
            // Replays saved answers: for the entry 2:tree, a button named tree is disabled if the
            // parent accepts it at index 2.
            for (String str : answers) {
                String[] single = str.split(":");
                //数量检查
                if (single.length > 1) {
                    //成功
                    if (name.equals(single[1]) && parentFragment.findAnswerIndexAt(name, textView, Integer.parseInt(single[0])) != -1) {
                        textView.setEnabled(false);
                    }
                }

            }
        }

        // Buttons are added in option order, so the layout follows the question's option list.
        optionsLayout.addView(textView);
    }

}
