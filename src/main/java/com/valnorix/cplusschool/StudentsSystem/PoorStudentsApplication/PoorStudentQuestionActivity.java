/*
 * Shows one question of a needy-student evaluation at a time, fetched from the server by its
 * position, and lets the user pick options and move between questions. init reads the intent
 * extras and builds the option list, then loadQuestion requests question number questionNum; its
 * handler fills the shared fields and the options list, and onFinish enables or disables the
 * previous and next buttons. Moving to the previous or next question, or opening the answer card,
 * first calls submitAnswer, which sends the selected option ids with their summed value.
 * Confirming the quit dialog submits and then finishes with acb_id and tpiId as the result. When
 * lookstate is 1 the screen is view-only: selections do not change and no answer is sent.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestCardActivity;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestDetailAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOptionBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestQuestionBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题评价
 */
public class PoorStudentQuestionActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleText;
    private TextView questionTypeText;
    private TextView nowCountText;
    private TextView totalCountText;
    private TextView questionDesText;
    private RecyclerView optionsList;
    private TextView submitButton;
    private TextView lastQuestionButton;
    private TextView cardButton;
    private TextView nextQuestionButton;

    private String examId;
    /**
     * Index in options of the chosen single-choice option; -1 means none has been chosen.
     */
    private int selectedIndex = -1;
    /**
     * One-based position sent as "num"; changed by the previous and next buttons and by the card
     * result.
     */
    private int questionNum = 1;
    private int totalQuestions = 0;
    /**
     * Stays -1 until a question loads; submitAnswer returns early while it is negative.
     */
    private int questionId = -1;
    /**
     * A value of 2 is treated as multiple choice and any other value as single choice.
     */
    private int questionTypeId;
    private CommDialog dialog;
    private List<TestOptionBean> options;
    private OnLineTestDetailAdapter adapter;
    /**
     * Matched in onActivityResult to read the question number chosen on the card screen.
     */
    private static int requestCodeCard = 0x11;
    private boolean isCardOpened;
    private String acbId;
    private String tpiId;
    /**
     * The back key asks for confirmation only when this is 1.
     */
    private int acbState;
    private SharePreferenceUtils prefs;//SharedPreferences文件操作帮助类
    /**
     * Read from the "lookstate" extra; 1 means view-only.
     */
    private int lookState = 0;
    private String stuNo = "";//学生学号

    @Override
    protected void init() {
        super.init();
        // When this is not empty, it replaces ROLE_ID as the yhbh parameter in loadQuestion.
        stuNo = getIntent().getStringExtra("stuno");
        lookState = getIntent().getIntExtra("lookstate", 0);
        dialog = new CommDialog(this);
        prefs = new SharePreferenceUtils(this);
        examId = getIntent().getStringExtra("examID");
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("开始评议");
        questionTypeText = (TextView) findViewById(R.id.tv_question_type);
        nowCountText = (TextView) findViewById(R.id.tv_now_count);
        totalCountText = (TextView) findViewById(R.id.tv_total_count);
        questionDesText = (TextView) findViewById(R.id.tv_question_des);
        lastQuestionButton = (TextView) findViewById(R.id.tv_test_last_question);
        cardButton = (TextView) findViewById(R.id.tv_test_card);
        submitButton = (TextView) findViewById(R.id.tv_test_submit);
        nextQuestionButton = (TextView) findViewById(R.id.tv_test_next_question);
        optionsList = (RecyclerView) findViewById(R.id.rlv_options_list);
        optionsList.setLayoutManager(new LinearLayoutManager(this));
        options = new ArrayList<>();
        // The adapter holds this same list instance, so loadQuestion refills options in place and
        // a notifyDataSetChanged call is enough to redraw.
        adapter = new OnLineTestDetailAdapter(options);
        adapter.setEnableLoadMore(false);
        optionsList.setAdapter(adapter);
        // In view mode there is no submit button, and the return button finishes without a dialog.
        if (lookState == 1) {
            submitButton.setVisibility(View.GONE);
        }
        loadQuestion();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCodeCard) {
            // The card returns testQueNum, which defaults to 1 when absent, and that question is
            // loaded.
            questionNum=data.getIntExtra("testQueNum",1);
            loadQuestion();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_student_question);
        // init has to run after setContentView because it looks up views, and setListener after
        // init because it attaches listeners to the adapter and buttons that init creates.
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when acbState is 1, showing the same quit confirmation as the
        // submit button; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && acbState == 1) {
            showQuitConfirm(getString(R.string.poor_student_test_quit), true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set when the card screen is launched and cleared here when this screen comes back.
        if (isCardOpened) {
            isCardOpened = false;
        }
    }

    /**
     * 添加监听事件
     */
    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: the previous selection is cleared and the tapped option is
                // marked. The range check skips clearing when selectedIndex is outside the current
                // list, for example -1 before any choice. selectedIndex is updated even in view
                // mode.
                if (questionTypeId != 2) {//不是多选题
                    if (selectedIndex > -1 && selectedIndex <= options.size() - 1 && lookState != 1) {
                        options.get(selectedIndex).setSelected(false);
                    }
                    if (lookState != 1) {
                        options.get(position).setSelected(true);
                    }
                    selectedIndex = position;
                } else {//多选题
                    // Multiple choice: the tapped option is toggled, but only outside view mode.
                    if (options.get(position).isSelected()) {
                        if (lookState != 1) {
                            options.get(position).setSelected(false);
                        }
                    } else {
                        if (lookState != 1) {
                            options.get(position).setSelected(true);
                        }
                    }
                }
                // The whole list is redrawn because in single choice two rows can change at once.
                PoorStudentQuestionActivity.this.adapter.notifyDataSetChanged();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuitConfirm(getString(R.string.poor_student_test_quit), true);
            }
        });
        lastQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current answer is sent with no loading indicator and without finishing, then
                // the previous question loads. onFinish disables this button on the first
                // question, so this path does not take questionNum below 1.
                submitAnswer(false, false);
                questionNum--;
                loadQuestion();
            }
        });
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current answer is sent before the card opens; the card gets tpiId, lookstate
                // and stuno, and its result arrives in onActivityResult.
                submitAnswer(false, false);
                isCardOpened = true;
                Intent intent = new Intent(PoorStudentQuestionActivity.this, OnLineTestCardActivity.class);
                intent.putExtra("tpiId", tpiId);
                intent.putExtra("lookstate", lookState);
                intent.putExtra("stuno", stuNo);
                startActivityForResult(intent,requestCodeCard);
            }
        });
        nextQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the previous button; onFinish disables this button on the last question.
                submitAnswer(false, false);
                questionNum++;
                loadQuestion();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lookState == 1) {
                    finish();
                } else {
                    showQuitConfirm(getString(R.string.poor_student_test_quit), true);
                }
            }
        });

    }


    /**
     * 加载考试问题信息
     */
    private void loadQuestion() {
        LogUtils.logError("TAG", "考试ID:" + examId + " testQuestionNum:" + questionNum + " yhbh:" + prefs.getString("ROLE_ID", "") + " schoolCode:" + prefs.getString("schoolCode", ""));
        ServerRequestParams params = new ServerRequestParams("getNeedyStudentQuestionExam");
        // yhbh is the student number passed in when present, otherwise ROLE_ID from preferences.
        if (TextUtils.isEmpty(stuNo)) {
            params.put("yhbh", prefs.getString("ROLE_ID", ""));
        } else {
            params.put("yhbh", stuNo);
        }
        params.put("schoolCode", prefs.getString("schoolCode", ""));
        params.put("examID", examId);
        params.put("num", questionNum);
        try {
            // The request carries the method name getNeedyStudentQuestionExam and yhbh,
            // schoolCode, examID and num; the result is handled by the BaseJsonHandler overrides
            // below.
            e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
                @Override
                public void handleData(String data) {
                    try {
                        // The response is nested: the top-level "data" string holds a JSON array,
                        // and the first element's "data" string holds the question object. With an
                        // empty array, the fields and options keep their previous values.
                        JSONObject jsonObject = new JSONObject(data);
                        data = Function.getInstance().getString(jsonObject, "data");
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray.length() > 0) {
                            jsonObject = jsonArray.getJSONObject(0);
                            data = Function.getInstance().getString(jsonObject, "data");
                            TestQuestionBean questionBean = JsonParser.parseObject(data, TestQuestionBean.class);
                            if (questionBean != null) {
                                // These fields are read later by submitAnswer, the card button and
                                // the back key handler.
                                acbId = questionBean.getAcb_id();
                                tpiId = questionBean.getTpi_id();
                                questionId = questionBean.getAi_id();
                                acbState = questionBean.getAcb_state();
                                questionTypeText.setText(questionBean.getEqt_name());
                                totalQuestions = questionBean.getCount();
                                totalCountText.setText("" + totalQuestions);
                                nowCountText.setText("" + questionNum);
                                questionDesText.setText(questionBean.getLi_content());
                                // Clearing and refilling keeps the list instance the adapter
                                // displays.
                                options.clear();
                                options.addAll((questionBean.getData()));
                                questionTypeId = questionBean.getEqt_id();
                                String aiOptions = questionBean.getAi_options();
                                // ai_options holds the saved answer as option ids separated by
                                // commas, and those options are shown as selected again.
                                if (!TextUtils.isEmpty(aiOptions)) {
                                    if (questionTypeId != 2) {
                                        for (int i = 0; i < options.size(); i++) {
                                            // Single choice: the commas are removed and the rest
                                            // is parsed as one id, so "15," gives 15. The first
                                            // option with that id is selected and recorded in
                                            // selectedIndex.
                                            int oiId = Integer.parseInt(aiOptions.replace(",", ""));
                                            if (options.get(i).getOi_id() == oiId) {
                                                options.get(i).setSelected(true);
                                                selectedIndex = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Multiple choice: empty pieces are skipped, so "3,5,"
                                        // marks the options with ids 3 and 5.
                                        String[] oiIdArray = aiOptions.split(",");
                                        for (int i = 0; i < options.size(); i++) {
                                            for (int j = 0; j < oiIdArray.length; j++) {
                                                if (!TextUtils.isEmpty(oiIdArray[j])) {
                                                    int oiId = Integer.parseInt(oiIdArray[j]);
                                                    if (options.get(i).getOi_id() == oiId) {
                                                        options.get(i).setSelected(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        adapter.loadMoreEnd();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    adapter.notifyDataSetChanged();
                    if (totalQuestions < 1) {//当前没有试题
                        lastQuestionButton.setEnabled(false);
                        nextQuestionButton.setEnabled(false);
                    } else {
                        if (questionNum >= totalQuestions) {//当前是最后一题
                            lastQuestionButton.setEnabled(true);
                            nextQuestionButton.setEnabled(false);
                        } else {
                            if (questionNum <= 1) {//当前是第一题
                                lastQuestionButton.setEnabled(false);
                                nextQuestionButton.setEnabled(true);
                            } else {
                                lastQuestionButton.setEnabled(true);
                                nextQuestionButton.setEnabled(true);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 退出对话框
     *
     * @param content
     * @param backFlag
     */
    private void showQuitConfirm(String content, final boolean backFlag) {
        // Cancel only closes the dialog; confirm closes it and submits with the loading indicator
        // shown, passing backFlag through.
        dialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), content, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    dialog.dismissDialog();
                    submitAnswer(true, backFlag);
                } else {
                    dialog.dismissDialog();
                }
            }
        });
    }

    /**
     * 提交答案
     *
     * @param whetherShowLoading
     * @param whetherBackExam
     */
    private void submitAnswer(final boolean whetherShowLoading, final boolean whetherBackExam) {
        if (lookState != 1) {
            // Nothing is sent before a question has loaded.
            if (questionId < 0) {//题目id小于0
                return;
            }
            double optionValue = 0;
            // Sorting by TestOptionBean's natural order fixes the order of ids in the answer; it
            // also reorders the list the adapter shows.
            Collections.sort(options);
            StringBuffer answer = new StringBuffer();
            for (TestOptionBean bean : options) {

                if (bean.isSelected()) {
                    // For example, options 4 and 7 selected with values 1.0 and 2.5 build "4,7,",
                    // which is trimmed to "4,7" and sent with qtscore "3.5".
                    answer.append(bean.getOi_id() + ",");
                    optionValue += bean.getOi_value();//所选选项的值
                }
            }

            if (answer.length() > 0) {//选择了答案,将答案传给后台
                answer.deleteCharAt(answer.length() - 1);//去掉最后的逗号
                ServerRequestParams params = new ServerRequestParams("answerQuestion");
                params.put("qtid", questionId);
                params.put("answer", answer.toString());
                params.put("qtscore", "" + optionValue);
                e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, whetherShowLoading, params) {
                    @Override
                    public void handleData(String data) {

                        // The screen finishes with a result only when backing out or when the
                        // loading indicator was requested; navigation calls pass false for both,
                        // so the user stays on this screen.
                        if (whetherBackExam) {//后台直接交卷
                            Intent intent = new Intent();
                            intent.putExtra("acb_id", acbId);
                            intent.putExtra("tpiId", tpiId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (whetherShowLoading) {
                            Intent intent = new Intent();
                            intent.putExtra("acb_id", acbId);
                            intent.putExtra("tpiId", tpiId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            } else {//没有选择答案直接返回考试信息页面
                // With no selection, only a quit request finishes the screen; navigation sends
                // nothing.
                if (whetherBackExam) {
                    Intent intent = new Intent();
                    intent.putExtra("acb_id", acbId);
                    intent.putExtra("tpiId", tpiId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
