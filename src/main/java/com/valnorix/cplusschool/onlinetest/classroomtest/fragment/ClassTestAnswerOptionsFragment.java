/*
 * Shows one classroom-test question inside a parent answer fragment, picks a layout from the
 * question type, and wires the inputs so each edit is written straight into the question bean
 * taken from the fragment arguments. Choice questions use a RecyclerView list, types 4 and 7 use
 * the free-text box, type 5 lays out word chips that the parent fragment places, and type 8 hands
 * a letter sequence to the spelling input. When the hosting intent says the answers were already
 * submitted, the stored correct answer and analysis are read from preferences and the inputs are
 * locked or marked. Whenever the page becomes invisible before submission, saveAnswers turns the
 * checked options into the answer string and writes the bean to the database.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import app.core.util.PrefsHelper;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestAnswerOptionsAdapter;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.widget.VerificationCodeInput;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create instances through newInstance, because loadData reads the question from the "dataBean"
 * argument and casts the parent fragment to ClassTestAnswerFragment.
 */
public class ClassTestAnswerOptionsFragment extends BaseFragment {

    private RecyclerView optionsList;
    private TestQuestionDataBean questionData;
    private Activity activity;
    private TextView titleView;
    private EditText answerInput;//回答简答题
    private VerificationCodeInput verificationCodeInput;//回答完型填空
    private ImageView optionImage;
    private WarpLinearLayout optionsLayout;
    private ClassTestAnswerOptionsAdapter optionsAdapter;
    /**
     * Set at the end of onCreateView; loadData does nothing until it is true, so a visibility
     * change that comes before the views exist is ignored.
     */
    private boolean viewCreated;
    /**
     * Assigned only in the default (choice) branch of loadData; saveAnswers treats a non-null
     * value as the sign to rebuild the answer from the checked options instead of keeping the
     * typed answer.
     */
    private List<TestOptionBean> options;
    private ClassTestAnswerFragment parentAnswerFragment;
    /**
     * Copied from the question in loadData; the click handler gives the values 1 and 3 single-pick
     * behaviour and treats every other value as multi-pick.
     */
    private int questionType = 0;
    private RelativeLayout rightAnswerLayout;//正确答案布局
    private TextView rightAnswerText;//正确答案文本
    private RelativeLayout analysisLayout;//解析布局
    private TextView analysisText;//解析文本
    /**
     * Read from the activity intent, so all question pages under one activity share the same mode.
     */
    private boolean submitted;//是否提交过答案，如果已经提交过，就显示正确答案

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.class_test_answer_options, container, false);
        optionsList = (RecyclerView) rootView.findViewById(R.id.rlv_options_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        optionsList.setLayoutManager(layoutManager);
        titleView = (TextView) rootView.findViewById(R.id.tv_options_title);
        answerInput = (EditText) rootView.findViewById(R.id.et_input_answer);
        verificationCodeInput = (VerificationCodeInput) rootView.findViewById(R.id.verificationCodeInput);
        optionImage = (ImageView) rootView.findViewById(R.id.iv_option_img);
        optionsLayout = (WarpLinearLayout) rootView.findViewById(R.id.wll_list);
        rightAnswerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right_answer);
        rightAnswerText = (TextView) rootView.findViewById(R.id.tv_right_answer);
        analysisLayout = (RelativeLayout) rootView.findViewById(R.id.rl_right_analysis);
        analysisText = (TextView) rootView.findViewById(R.id.tv_right_analysis);
        new SharePreferenceUtils(activity);
        submitted = getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
        viewCreated = true;
        // Called after viewCreated is set so the guard in loadData can pass when the page is
        // already visible.
        loadData();
        return rootView;
    }

    /**
     * Stores the question as a Serializable argument; loadData reads the bean back from
     * getArguments, and saveAnswers writes that same object to the database.
     */
    public static ClassTestAnswerOptionsFragment newInstance(TestQuestionDataBean data) {
        ClassTestAnswerOptionsFragment fragment = new ClassTestAnswerOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        // Both flags must hold, so the views are filled only once they exist and the page is the
        // visible one.
        if (viewCreated && userVisible) {
            parentAnswerFragment = (ClassTestAnswerFragment) getParentFragment();
            questionData = (TestQuestionDataBean) getArguments().getSerializable("dataBean");
            if (questionData != null) {
                questionType = questionData.getQuestionTypeId();
                if (!TextUtils.isEmpty(questionData.getTitleImg())) {
                    optionImage.setVisibility(View.VISIBLE);
                    GlideManager.getInstance().loadImageWithDefaults(activity, questionData.getTitleImg(), optionImage);
                } else {
                    optionImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(questionData.getTitle())) {
                    // HTML line breaks in the title become newlines, so "Q1<br/>Choose one" shows
                    // on two lines.
                    titleView.setText(questionData.getTitle().replace("<br/>", "\n"));
                }
                String qcode = null;
                // Saved results are kept per exam as one JSON object keyed by the question detail
                // id, and each entry holds "answer" and "answerAnalysis"; qcode receives the
                // correct answer used by the branches below.
                if (submitted) {
                    try {
                        String exam_id = getActivity().getIntent().getStringExtra("exam_id");
                        String answerStr = PrefsHelper.getString(activity, "test_answer_" + exam_id);
                        JSONObject answer = new JSONObject(answerStr);
                        String answerItemStr = Function.getInstance().getString(answer, "" + questionData.getQuestionDetailId());
                        JSONObject answerItem = new JSONObject(answerItemStr);
                        qcode = Function.getInstance().getString(answerItem, "answer");
                        String answerAnalysis = Function.getInstance().getString(answerItem, "answerAnalysis");
                        analysisText.setText(answerAnalysis);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    analysisLayout.setVisibility(View.VISIBLE);
                } else {
                    rightAnswerLayout.setVisibility(View.GONE);
                    analysisLayout.setVisibility(View.GONE);
                }
                // The default branch covers every type not listed, including the single-choice and
                // true/false types 1 and 3; it hides the right-answer layout because correct
                // options are marked inside the list instead.
                switch (questionType) {
                    default:
                        if (!TextUtils.isEmpty(questionData.getTitle())) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                        optionsLayout.setVisibility(View.GONE);
                        optionsList.setVisibility(View.VISIBLE);
                        rightAnswerLayout.setVisibility(View.GONE);
                        options = questionData.getOptions();
                        if (options != null) {
                            // The correct answer is a comma-separated list of option codes; for
                            // "A,C" the options whose qcode is A or C get setRightAnswer(true),
                            // and the adapter shows these marks because showAnswer is set to
                            // submitted.
                            if (submitted && !TextUtils.isEmpty(qcode)) {
                                List<String> answer = Arrays.asList(qcode.split(","));
                                for (int j = 0; j < options.size(); j++) {
                                    if (answer.contains(options.get(j).getQcode())) {
                                        options.get(j).setRightAnswer(true);
                                    }
                                }
                            }
                            optionsAdapter = new ClassTestAnswerOptionsAdapter(options);
                            optionsAdapter.setShowAnswer(submitted);
                            optionsList.setAdapter(optionsAdapter);
                        }
                        break;
                    case 7:
                        if (!TextUtils.isEmpty(questionData.getTitle())) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                        optionsLayout.setVisibility(View.GONE);
                        optionsList.setVisibility(View.GONE);
                        answerInput.setVisibility(View.VISIBLE);
                        // Types 7 and 4 share the text box and differ only in its minimum height,
                        // ten lines against one; the answer typed earlier is restored from the
                        // bean.
                        answerInput.setMinLines(10);
                        answerInput.setText(questionData.getQuestionAnswer());
                        if (submitted && !TextUtils.isEmpty(qcode)) {
                            rightAnswerLayout.setVisibility(View.VISIBLE);
                            rightAnswerText.setText(qcode);
                            // After submission the box can no longer take focus, so the displayed
                            // answer cannot be edited.
                            answerInput.setFocusable(false);
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(questionData.getTitle())) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                        optionsLayout.setVisibility(View.GONE);
                        optionsList.setVisibility(View.GONE);
                        answerInput.setVisibility(View.VISIBLE);
                        answerInput.setMinLines(1);
                        answerInput.setText(questionData.getQuestionAnswer());
                        if (submitted && !TextUtils.isEmpty(qcode)) {
                            rightAnswerLayout.setVisibility(View.VISIBLE);
                            rightAnswerText.setText(qcode);
                            answerInput.setFocusable(false);
                        }
                        break;
                    case 5:
                        // Cloze questions clear and hide the title and show word chips in the
                        // wrapping layout instead of the list.
                        titleView.setText("");
                        titleView.setVisibility(View.GONE);
                        optionsLayout.setVisibility(View.VISIBLE);
                        optionsList.setVisibility(View.GONE);
                        String[] blankAnswer = null;
                        // The saved cloze answer is a comma-separated list of "index:word" pairs,
                        // such as "0:cat,3:dog", which addOptionView uses to put chips already
                        // used back in place.
                        if (!TextUtils.isEmpty(questionData.getClozeTestAnswer())) {
                            blankAnswer = questionData.getClozeTestAnswer().split(",");
                        }
                        // This local list shadows the options field, so the field stays null for
                        // this type and saveAnswers keeps the answer already in the bean.
                        List<TestOptionBean> options = questionData.getOptions();
                        // Existing chips are removed first so running loadData again does not add
                        // a second set.
                        optionsLayout.removeAllViews();
                        for (int j = 0; j < options.size(); j++) {
                            addOptionView(options.get(j).getOption(), blankAnswer);
                        }
                        parentAnswerFragment.clearBlanks();
                        if (submitted && !TextUtils.isEmpty(qcode)) {
                            rightAnswerLayout.setVisibility(View.VISIBLE);
                            rightAnswerText.setText(qcode);
                        }
                        break;
                    case 8:
                        String completion = questionData.getTitle();
                        if (!TextUtils.isEmpty(completion)) {
                            titleView.setVisibility(View.VISIBLE);
                        }
                        titleView.setText(completion.replace("<br/>", "\n"));
                        optionsLayout.setVisibility(View.GONE);
                        optionsList.setVisibility(View.GONE);
                        answerInput.setVisibility(View.GONE);
                        verificationCodeInput.setVisibility(View.VISIBLE);
                        // The letters to spell lie between the marker text and the last "<br/>" in
                        // the title, with spaces removed: if the title after the marker reads "c a
                        // t<br/>", orderStr becomes "cat".
                        String orderStr = completion.substring(completion.indexOf("完成拼写：") + "完成拼写：".length(), completion.lastIndexOf("<br/>")).replace(" ", "");
                        verificationCodeInput.setWord(orderStr, questionData.getClozeTestAnswer());
                        if (submitted && !TextUtils.isEmpty(qcode)) {
                            rightAnswerLayout.setVisibility(View.VISIBLE);
                            rightAnswerText.setText(qcode);
                            // Disabling the spelling input after submission keeps the shown answer
                            // fixed.
                            verificationCodeInput.setEnabled(false);
                        }
                        break;
                }
                // Listeners are attached only after the inputs are filled, so restoring saved text
                // above does not fire the text watcher.
                onReset();
            }
        }
    }

    @Override
    protected void onUserInvisible() {//切换另一个页面的时候
        super.onUserInvisible();
        // Only unsubmitted papers are saved; a submitted paper is shown for reading only.
        if (!submitted) {//提交之后的试卷不需要保存
            if (questionData != null) {
                LogUtils.logError("onInvisible", questionData.toString());
                saveAnswers();
            }
        }
    }

    @Override
    protected void onReset() {
        // Each text change copies the whole text into the bean, so the bean holds the latest typed
        // answer before saveAnswers runs.
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                questionData.setQuestionAnswer(s.toString());
            }
        });
        // When the spelling input reports completion, the built word becomes the answer and the
        // second value goes into the cloze answer field.
        verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String orderWord, String lackIndex) {
                questionData.setQuestionAnswer(orderWord);
                questionData.setClozeTestAnswer(lackIndex);
            }
        });
        if (optionsAdapter != null) {
            optionsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clicks are ignored after submission, so the marked answers cannot change.
                    if (!submitted) {
                        // Single choice and true/false clear every option before checking the
                        // clicked one, so exactly one option stays checked.
                        if (questionType == 1 || questionType == 3) {//单选或判断
                            for (int i = 0; i < options.size(); i++) {
                                options.get(i).setCheck(false);
                            }
                            options.get(position).setCheck(true);
                            optionsAdapter.notifyDataSetChanged();
                            // The 200 ms delay lets the list redraw the new check before the
                            // parent moves on to the next question.
                            optionsList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ClassTestAnswerFragment parent = (ClassTestAnswerFragment) getParentFragment();
                                    parent.goToNextPage();//单选题自动跳到下一试题
                                }
                            }, 200);
                        } else {//多选
                            // Every other type toggles the clicked option and refreshes only that
                            // row.
                            options.get(position).setCheck(!options.get(position).isCheck());
                            optionsAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * 把选中的选项拼成答案，并更新到数据库中
     */
    public void saveAnswers() {
        if (questionData != null) {
            if (options != null) {//单选、判断、多选
                // Checked options are joined in list order as comma-separated codes: checking A
                // and C gives "A,C" once the trailing comma is dropped, and with nothing checked
                // the answer becomes an empty string.
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < options.size(); j++) {
                    if (options.get(j).isCheck()) {
                        sb.append(options.get(j).getQcode() + ",");
                        questionData.getOptions().get(j).setCheck(true);
                    }
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                questionData.setQuestionAnswer(sb.toString());
            }
            // update returns the number of rows changed; when it is below one, an OpenEventBean is
            // posted on the default EventBus.
            int count = DbHelper.getInstance().update(questionData);//更新
            if (count < 1) {
                EventBus.getDefault().post(new OpenEventBean());
            }
            LogUtils.logError("onInvisible", count + "");
        }
    }


    /**
     * Builds one tappable word chip for a cloze question; the padding is given in dp, 15 across
     * and 5 down, and converted to pixels so chips keep the same size on any screen density.
     */
    private void addOptionView(final String option, String[] blankAnswer) {
        int paddingH = ScreenUtils.dpToPx(activity, 15);
        int paddingV = ScreenUtils.dpToPx(activity, 5);
        TextView optionTv = new TextView(activity);
        optionTv.setBackgroundResource(R.drawable.btn_gray_white);
        optionTv.setPadding(paddingH, paddingV, paddingH, paddingV);
        optionTv.setTextColor(getResources().getColor(R.color.text_color_555));
        optionTv.setTextSize(14);
        optionTv.setGravity(Gravity.CENTER);
        optionTv.setText(option);
        // The word is also kept as the view tag, and the click handler reads it from there.
        optionTv.setTag(option);
        optionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = (String) v.getTag();
                if (!submitted && !TextUtils.isEmpty(word)) {
                    // The parent returns a start index; on -1 the chip stays enabled, otherwise it
                    // is disabled so the same word cannot be tapped again.
                    int startIndex = parentAnswerFragment.attachSpan(word, v);
                    if (startIndex != -1) {
                        v.setEnabled(false);
                    }
                }
            }
        });
        // Restores saved placements: for the pair "3:dog" the chip "dog" is attached at index 3
        // through attachSpanAt and disabled if the result is not -1, while entries without a part
        // after the colon are skipped.
        if (blankAnswer != null) {
            for (String answer : blankAnswer) {
                String[] _answer = answer.split(":");
                if (_answer.length > 1) {
                    if (option.equals(_answer[1])) {
                        int startIndex = parentAnswerFragment.attachSpanAt(option, optionTv, Integer.parseInt(_answer[0]));
                        if (startIndex != -1) {
                            optionTv.setEnabled(false);
                        }
                    }
                }
            }
        }
        optionsLayout.addView(optionTv);
    }

}
