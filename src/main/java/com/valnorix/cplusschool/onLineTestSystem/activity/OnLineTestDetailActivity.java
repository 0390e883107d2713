/*
 * Runs an online exam screen that shows one question at a time. Each question is fetched by number
 * for the exam id from the launching intent, its options are listed, and any saved answer is
 * preselected. Moving to another question, opening the answer card or submitting first sends the
 * current selections for the loaded answer item, so navigation saves answers. A leave counter is
 * kept in shared preferences under the exam id. It grows when the screen restarts from outside, is
 * destroyed, or the card screen returns result code 3, and it is reported to the server, which
 * resets it on success. Fields from the last loaded question (acbId, tpiId, answerItemId,
 * examState) are shared by later requests and dialogs.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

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

public class OnLineTestDetailActivity extends ImmersiveBaseActivity {

    /**
     * Server id taken from the last loaded question; passed to the answer card and returned to the
     * caller on submit.
     */
    private String tpiId;
    private ImageView backButton;
    private TextView titleView;
    private TextView questionTypeView;
    private TextView nowCountView;
    private TextView totalCountView;
    private TextView questionDesView;
    private TextView submitView;
    private TextView lastQuestionView;
    private TextView testCardView;
    private TextView nextQuestionView;
    private RecyclerView optionsListView;
    private OnLineTestDetailAdapter optionAdapter;
    private List<TestOptionBean> optionList;
    private String examId;
    /**
     * 1-based question number sent as num; changed by the previous and next buttons or by the card
     * screen's testQueNum result.
     */
    private int questionNumber = 1;
    /**
     * Total question count from the last response; it stays 0 until a question loads, and 0 keeps
     * both navigation buttons disabled.
     */
    private int questionCount = 0;
    private int questionTypeId; //为2时可多选
    /**
     * Index in optionList of the single-choice selection, -1 for none; used to clear the earlier
     * pick when another option is tapped.
     */
    private int selectedOptionIndex = -1;
    /**
     * Answer item id of the loaded question; it stays -1 until a load succeeds, and submitAnswer
     * sends nothing while it is negative.
     */
    private int answerItemId = -1;
    /**
     * Exam state from the server: 1 makes Back and the return button ask before submitting, and 2
     * opens the submit prompt on load.
     */
    private int examState;
    /**
     * Counted leave events; seeded from preferences, so a count left by an earlier session carries
     * into this one.
     */
    private int cheatCount = 0;
    private SharePreferenceUtils sharePreferenceUtils;
    private CommDialog commDialog;
    private String acbId;
    /**
     * Set once the server accepts a cheat record; only the card-result path checks it.
     */
    private boolean cheatReported;
    /**
     * Marks that the card screen was opened from here, so the next onRestart is not counted as
     * leaving the exam.
     */
    private boolean returningFromCard;

    @Override
    protected void init() {
        super.init();
        commDialog = new CommDialog(this);
        sharePreferenceUtils = new SharePreferenceUtils(this);
        examId = getIntent().getStringExtra("testId");
        // Stored count keyed by exam id; a value of one or more makes the first loadQuestion show
        // the cheat dialog and upload a record.
        cheatCount = sharePreferenceUtils.getInt(examId, 0);
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("开始答题");
        questionTypeView = findViewById(R.id.tv_question_type);
        nowCountView = findViewById(R.id.tv_now_count);
        totalCountView = findViewById(R.id.tv_total_count);
        questionDesView = findViewById(R.id.tv_question_des);
        lastQuestionView = findViewById(R.id.tv_test_last_question);
        testCardView = findViewById(R.id.tv_test_card);
        submitView = findViewById(R.id.tv_test_submit);
        nextQuestionView = findViewById(R.id.tv_test_next_question);
        optionsListView = findViewById(R.id.rlv_options_list);
        optionsListView.setLayoutManager(new LinearLayoutManager(this));
        optionList = new ArrayList<>();
        // The adapter renders this same list instance, so later clear and addAll calls followed by
        // notifyDataSetChanged refresh it in place.
        optionAdapter = new OnLineTestDetailAdapter(optionList);
        optionAdapter.setEnableLoadMore(false);
        optionsListView.setAdapter(optionAdapter);
        loadQuestion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 is the answer card. RESULT_OK carries the chosen question number,
        // defaulting to 1, and that question is reloaded.
        if (resultCode == RESULT_OK && requestCode == 17) {
            questionNumber = data.getIntExtra("testQueNum", 1);
            loadQuestion();
        } else if (resultCode == 3 && requestCode == 17) {
            cheatCount++;
            showCheatDialog(getString(R.string.online_test_cheat_trip));
            if (cheatCount >= 3 && !cheatReported) {
                uploadCheatRecord();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_detail);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the screen counts one more event and persists the total, so reopening the
        // same exam starts with a count of at least one.
        cheatCount++;
        sharePreferenceUtils.put(examId, cheatCount);
        LogUtils.logError("onDestroy", cheatCount + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the exam is in state 1, Back opens the quit dialog and consumes the key instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && examState == 1) {
            showQuitDialog(getString(R.string.online_test_quit));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the card is expected, so the flag is cleared and nothing is counted.
        if (returningFromCard) {
            returningFromCard = false;
            return;
        }
        cheatCount++;
        showCheatDialog(getString(R.string.online_test_cheat_trip));
        // Any other restart means the user left and returned; after the increment the count is at
        // least one whenever it started at zero or more, so a record is uploaded on each such
        // return.
        if (cheatCount >= 1) {
            uploadCheatRecord();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single choice: deselect the previously chosen option if its index is still
                // within the list, then select the tapped one. Example: tapping index 2 after
                // index 0 leaves only index 2 selected.
                if (questionTypeId != 2) {
                    if (selectedOptionIndex > -1 && selectedOptionIndex <= optionList.size() - 1) {
                        TestOptionBean lastBean = optionList.get(selectedOptionIndex);
                        lastBean.setSelected(false);
                    }
                    TestOptionBean currBean = optionList.get(position);
                    currBean.setSelected(true);
                    selectedOptionIndex = position;
                } else {
                    if (optionList.get(position).isSelected()) {
                        optionList.get(position).setSelected(false);
                    } else {
                        optionList.get(position).setSelected(true);
                    }
                }
                optionAdapter.notifyDataSetChanged();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog(getString(R.string.online_test_now));
            }
        });
        lastQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the current question's selections before moving on; the request parameters
                // are built now, from the still-loaded answerItemId.
                submitAnswer(false);
                // Stays within 1..questionCount because the load callback disables this button on
                // the first question and the next button on the last.
                questionNumber--;
                loadQuestion();
            }
        });
        testCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(false);
                // Set before starting the card so that the onRestart it causes on return is
                // skipped.
                returningFromCard = true;
                Intent intent = new Intent(OnLineTestDetailActivity.this, OnLineTestCardActivity.class);
                intent.putExtra("tpiId", tpiId);
                startActivityForResult(intent, 17);
            }
        });
        nextQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(false);
                questionNumber++;
                loadQuestion();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (examState == 1) {
                    showQuitDialog(getString(R.string.online_test_quit));
                } else {
                    finish();
                }
            }
        });
    }


    private void loadQuestion() {
        // Fetches the question numbered questionNumber in this exam; the response's data field
        // holds an array, and the data field of its first element is the question JSON.
        final ServerRequestParams params = new ServerRequestParams("oleGetOnlineExamByNum");
        params.put("examID", examId);
        params.put("num", questionNumber);
        try {
            e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
                @Override
                public void handleData(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = Function.getInstance().getString(jsonObject, "data");
                        JSONArray array = new JSONArray(data);
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            String jsonData = Function.getInstance().getString(object, "data");
                            TestQuestionBean questionBean = JsonParser.parseObject(jsonData, TestQuestionBean.class);
                            if (questionBean != null) {
                                acbId = questionBean.getAcb_id();
                                tpiId = questionBean.getTpi_id();
                                answerItemId = questionBean.getAi_id();
                                // The response's ids and state replace the shared fields before
                                // the views are updated.
                                examState = questionBean.getAcb_state();
                                if (examState == 2) {
                                    showSubmitDialog(getString(R.string.online_test_submit_trip));
                                } else if (cheatCount >= 1) {
                                    showCheatDialog(getString(R.string.online_test_cheat_trip));
                                    uploadCheatRecord();
                                }
                                questionTypeView.setText(questionBean.getEqt_name());
                                questionCount = questionBean.getCount();
                                totalCountView.setText(questionCount + "");
                                nowCountView.setText(questionNumber + "");
                                questionDesView.setText(questionBean.getLi_content());

                                // Options are replaced in place; earlier selections go away with
                                // the old beans.
                                optionList.clear();
                                optionList.addAll(questionBean.getData());
                                questionTypeId = questionBean.getEqt_id();
                                String selectedIds = questionBean.getAi_options();
                                // Saved answers come back as comma-separated option ids and are
                                // marked as selected.
                                if (!TextUtils.isEmpty(selectedIds)) {
                                    if (questionTypeId != 2) {
                                        for (int j = 0; j < optionList.size(); j++) {
                                            // Single choice strips the commas and parses one id,
                                            // e.g. "12," becomes 12, then selects the option with
                                            // that id.
                                            int selectedId = Integer.parseInt(selectedIds.replace(",", ""));
                                            if (optionList.get(j).getOi_id() == selectedId) {
                                                optionList.get(j).setSelected(true);
                                                selectedOptionIndex = j;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Multiple choice splits on commas, e.g. "3,5," gives 3
                                        // and 5; empty pieces are skipped, and each option whose
                                        // id matches any piece is selected.
                                        String[] splitSelectedIds = selectedIds.split(",");
                                        for (int j = 0; j < optionList.size(); j++) {
                                            for (int k = 0; k < splitSelectedIds.length; k++) {
                                                if (TextUtils.isEmpty(splitSelectedIds[k])) {
                                                    continue;
                                                }
                                                int selectedId = Integer.parseInt(splitSelectedIds[k]);
                                                if (optionList.get(j).getOi_id() == selectedId) {
                                                    optionList.get(j).setSelected(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Tells the adapter there is no more data to load.
                        optionAdapter.loadMoreEnd();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a() {
                    super.a();
                    optionAdapter.notifyDataSetChanged();

                    if (questionCount < 1) {
                        lastQuestionView.setEnabled(false);
                        nextQuestionView.setEnabled(false);
                    } else if (questionNumber >= questionCount) {
                        lastQuestionView.setEnabled(true);
                        nextQuestionView.setEnabled(false);
                    } else if (questionNumber <= 1) {
                        lastQuestionView.setEnabled(false);
                        nextQuestionView.setEnabled(true);
                    } else {
                        lastQuestionView.setEnabled(true);
                        nextQuestionView.setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports cheating for the current acbId; on success the count resets to 0 and cheatReported
     * is set, and the error callbacks are overridden with empty bodies.
     */
    private void uploadCheatRecord() {
        final ServerRequestParams params = new ServerRequestParams("oleUpdateOnlineExamCheat");
        params.put("acbID", acbId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                cheatReported = true;
                cheatCount = 0;
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void b(String errerResponse) {
            }
        });
    }

    /**
     * Confirming returns tpiId with RESULT_OK and closes the screen.
     */
    private void showSubmitDialog(String content) {
        commDialog.showSignDialogSimple(getString(R.string.trip), getString(R.string.pickerview_submit), content, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isOK) {
                commDialog.dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("tpiId", tpiId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Only a confirm submits; submitAnswer(true) then finishes after the server accepts, or at
     * once when nothing is selected.
     */
    private void showQuitDialog(String content) {
        commDialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip),
                content, new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isOK) {
                        if (isOK) {
                            commDialog.dismissDialog();
                            submitAnswer(true);
                        }
                    }
                });
    }

    private void showCheatDialog(String content) {
        commDialog.showSignDialogSimple(getString(R.string.trip), getString(R.string.pickerview_submit), content, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isOK) {
                commDialog.dismissDialog();
            }
        });
    }

    /**
     * Sends the selected option ids of the loaded question; with isSubmit true it also returns
     * tpiId with RESULT_OK and finishes.
     */
    private void submitAnswer(final boolean isSubmit) {
        //尚未加载题目
        if (answerItemId < 0) {
            return;
        }
        // Sorts by TestOptionBean's own ordering, so the ids are joined in that order.
        Collections.sort(optionList);
        StringBuffer selectedIds = new StringBuffer();
        for (TestOptionBean bean : optionList) {
            if (bean.isSelected()) {
                selectedIds.append(bean.getOi_id() + ",");
            }
        }
        // With no option selected, no request is sent. A final submit then finishes the screen
        // directly.
        if (selectedIds.length() > 0) {
            // Drops the trailing comma, e.g. "3,5," becomes "3,5".
            selectedIds.deleteCharAt(selectedIds.length() - 1);
            final ServerRequestParams params = new ServerRequestParams("oleSubmentOnlineExamAnswer");
            params.put("aiID", answerItemId);
            params.put("answer", selectedIds.toString());
            e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, isSubmit, params) {
                @Override
                public void handleData(String response) {
                    if (isSubmit) {
                        Intent intent = new Intent();
                        intent.putExtra("tpiId", tpiId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else if (isSubmit) {
            Intent intent = new Intent();
            intent.putExtra("tpiId", tpiId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
