/*
 * Runs a timed classroom exam screen: questions read from the local database become one answer
 * page each in a ViewPager, followed by a final answer-card page. EventBus events drive page
 * jumps, cheat tracking and submission. Every submission passes through showSubmitDialog, which
 * saves the visible page's answers, then submitAnswers, which grades locally in buildAnswerJson
 * and posts the JSON to the server before storing and returning a result bean. The activity
 * registers on EventBus in init and unregisters in onDestroy, so the subscriber methods only fire
 * between the two; cheat counts persist in preferences keyed by exam id.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.analytics.DbHelper;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.d;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestCardListFragment;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.widget.audio.AudioPlayer;
import com.valnorix.cplusschool.widget.audio.AudioPlayerListener;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：课堂考试答题
 */
public class ClassTestAnswerActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView cardButton;
    private CountdownView timerView;
    private SuperViewPager viewPager;
    /**
     * Rows of the TestQuestionBean table; each one becomes one answer fragment in loadQuestions.
     */
    private List<TestQuestionBean> questionBeans;
    private TestBean testBean;
    /**
     * One ClassTestAnswerFragment per question followed by a single ClassTestCardListFragment as
     * the last element, so index size - 1 is always the answer card; set to null in onDestroy.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Last selected page, compared with the newly selected one in onPageSelected to tell the swipe
     * direction, and used by the card button to find the visible answer page.
     */
    private int currentPosition = 0;
    private CommDialog dialog;
    //音频播放器
    private AudioPlayer audioPlayer;
    private TextView audioTypeView;
    /**
     * Taken from the "nowStartTime" extra when positive, otherwise the moment init runs; sent as
     * start_time and subtracted from the exam end in getRemainingTime.
     */
    private long startTime = 0;//开始答题时间
    /**
     * Starts from the count stored under the exam id, grows with each accepted cheat event and is
     * written back in onDestroy; sent to the server as acb_cheat.
     */
    private int cheatCount = 0;//作弊次数
    /**
     * Read from the intent; when true the countdown is not set up, cheat events are ignored and
     * back or return leave without a confirmation dialog.
     */
    private boolean submitted;//是否交卷
    private SharePreferenceUtils prefs;
    private String examId;
    /**
     * Accepted cheat events, later joined as start,end pairs into acb_cheatTime.
     */
    private List<CheatEventBean> cheatEvents;
    /**
     * Index into audioList of the next clip to play; returns to 0 once the last clip has finished.
     */
    private int audioIndex = 0;

    /**
     * Accepts an event only before submission and only when both its start and end times are
     * positive. Example: a stored count of 2 and an event reporting 1 gives 3, and a warning
     * dialog appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean cheatEventBean) {
        if (!submitted && cheatEventBean.getStartTime() > 0 && cheatEventBean.getEndTime() > 0) {
            cheatEvents.add(cheatEventBean);
            cheatCount += cheatEventBean.getCheatConut();
            showTipDialog(getString(R.string.online_test_cheat_trip));
        }
    }

    @Override
    protected void init() {
        super.init();
        cheatEvents = new ArrayList<>();
        audioPlayer = new AudioPlayer();
        submitted = getIntent().getBooleanExtra("isSubmitAnswers", false);
        // Registration happens before any page is shown, so events posted by fragments while they
        // are created are already delivered here.
        EventBus.getDefault().register(this);
        long nowTime = getIntent().getLongExtra("nowStartTime", 0);
        if (nowTime > 0) {
            startTime = nowTime;
        } else {
            startTime = System.currentTimeMillis();
        }
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        prefs = new SharePreferenceUtils(this);
        examId = testBean.getExam_id();
        // Restoring by exam id means reopening the same exam continues the earlier count instead
        // of starting from zero.
        cheatCount = prefs.getInt(examId, 0);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        cardButton = (ImageView) findViewById(R.id.iv_test_card);
        timerView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        viewPager = (SuperViewPager) findViewById(R.id.viewPager);
        audioTypeView = (TextView) findViewById(R.id.tv_audio_type);
        titleView.setText("在线答题");
        dialog = new CommDialog(this);
        questionBeans = new ArrayList<>();
        loadQuestions();
        if (!submitted) {
            // Milliseconds between the exam end time and startTime, as computed by
            // getRemainingTime.
            long downTime = getRemainingTime();
            d.c b = new d.c();
            b.a(false);
            b.c(false);
            boolean isShowHour = false;
            // The hour field is shown only for more than one hour: 90 minutes is 5,400,000 ms,
            // above 3,600,000, so isShowHour becomes true; 45 minutes keeps it false.
            if (downTime <= 60 * 60 * 1000) {
                isShowHour = false;
            } else {
                isShowHour = true;
            }
            b.b(isShowHour);
            timerView.a(b.a());
            // When the countdown ends, a type 2 SubmitAnswerEvent is posted and handled by
            // submitAnswerEvent here; its answer list is null, so buildAnswerJson falls back to
            // the answers stored in the database.
            timerView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView countdownView) {
                    SubmitAnswerEvent evemt = new SubmitAnswerEvent();
                    evemt.setTypeTo(2);
                    EventBus.getDefault().post(evemt);
                }
            });
            // A zero or negative remaining time, as when the end time has already passed, is never
            // handed to the timer view.
            if (downTime > 0) {
                timerView.a(downTime);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent nextPositionEvent) {
        if (viewPager != null && viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_answer_main);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        viewPager.removeAllViews();
        fragments = null;
        viewPager = null;
        // Each destruction of the screen adds one to the count before storing it, so leaving and
        // reopening the exam is counted as well.
        cheatCount++;
        prefs.put(examId, cheatCount);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!submitted)
                showSubmitDialog(1, getString(R.string.online_test_quit), null);
            else
                return super.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean openEventBean) {
        if (openEventBean != null) {
            String roleId = prefs.getString("ROLE_ID", "");
            DbHelper.getInstance().openDatabase(this, roleId + "_" + testBean.getExam_id());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean event) {
        if (event.getOnePosition() < fragments.size()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.getOnePosition());
                    Fragment fragment = fragments.get(event.getOnePosition());
                    if (fragment != null) {
                        CurrentTwoEventBean currentTwoEventBean = new CurrentTwoEventBean();
                        currentTwoEventBean.setTwoPosition(event.getTwoPosition());
                        EventBus.getDefault().post(currentTwoEventBean);
                        fragment.getArguments().putInt("childPosition", event.getTwoPosition());
                    }
                }
            });
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragments.get(currentPosition) instanceof ClassTestAnswerFragment) {
                    ClassTestAnswerFragment baseFragment = (ClassTestAnswerFragment) fragments.get(currentPosition);
                    if (baseFragment != null) {
                        baseFragment.setUserVisibleHint(false);
                    }
                }
                cardButton.setVisibility(View.GONE);
                timerView.setVisibility(View.GONE);
                viewPager.setCurrentItem(fragments.size() - 1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    hideKeyboard();
                    if (currentPosition < position) {
                        if (position - 1 >= 0) {
                            ClassTestAnswerFragment frag = (ClassTestAnswerFragment) fragments.get(position - 1);
                            if (frag != null) {
                                frag.setUserVisibleHint(false);
                            }
                        }
                    }
                    if (currentPosition > position) {
                        if (position + 1 <= fragments.size() - 1) {
                            if (fragments.get(position + 1) instanceof ClassTestAnswerFragment) {
                                ClassTestAnswerFragment frag = (ClassTestAnswerFragment) fragments.get(position + 1);
                                if (frag != null) {
                                    frag.setUserVisibleHint(false);
                                }
                            }
                        }
                    }
                }
                currentPosition = position;
                // The card button and timer are hidden only on the final answer-card page and
                // shown on every question page.
                if (position == fragments.size() - 1 && fragments.get(position) instanceof ClassTestCardListFragment) {
                    cardButton.setVisibility(View.GONE);
                    timerView.setVisibility(View.GONE);
                } else {
                    cardButton.setVisibility(View.VISIBLE);
                    timerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            // Hides the soft keyboard for the tapped view, then behaves like the Back key.
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                if (!submitted)
                    showSubmitDialog(1, getString(R.string.online_test_quit), null);
                else
                    finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent event) {
        if (event.getTypeTo() == 1) {
            showSubmitDialog(1, getString(R.string.online_test_now), event.getAnswList());
        } else if (event.getTypeTo() == 2) {
            showSubmitDialog(2, getString(R.string.online_test_submit_trip), event.getAnswList());
        } else if (event.getTypeTo() == 3) {
            showSubmitDialog(3, getString(R.string.online_test_submit_trip), event.getAnswList());
        }
    }

    private void submitAnswers(List<TestQuestionDataBean> answList) {
        // Shows a loading dialog, builds and locally grades the answer JSON, and sends the exam id
        // and that JSON as "st_id" and "anjson".
        LoadingDialog.show(this, 0, "交卷中,请稍等...");
        final String answerJson = buildAnswerJson(answList);
        ServerRequestParams params = new ServerRequestParams("submitTestSheet");
        params.a("st_id", testBean.getExam_id());
        params.a("anjson", answerJson);
        com.ab.http.e.a(ClassTestAnswerActivity.this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    String prefKey = prefs.getString("ROLE_ID", "") + testBean.getExam_id() + "_submitAnswers";
                    PrefsHelper.putBoolean(ClassTestAnswerActivity.this, prefKey, true);
                    com.ab.global.a_2.c().b(OnLineTestCardListActivity.class);
                    // Waits 1000 ms before closing the loading dialog, showing success and
                    // finishing with the result.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss(ClassTestAnswerActivity.this.activity);
                            MessageUtils.getInstance().showToastMessage("交卷成功!");
                            // The score is read back from the locally built JSON rather than from
                            // the server response, and stays "0" if that read fails.
                            String myPoint = "0";
                            try {
                                JSONObject answList = new JSONObject(answerJson);
                                myPoint = Function.getInstance().getString(answList, "my_point");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The result, holding exam id, score and the student fields from
                            // preferences, is inserted into the local database and returned to the
                            // caller with RESULT_OK.
                            ClassTestResultBean testResultBean = new ClassTestResultBean();
                            testResultBean.setSt_id(testBean.getExam_id());
                            testResultBean.setMyPoint(myPoint);
                            testResultBean.setCollege(prefs.getString("XYMC", ""));
                            testResultBean.setClassName(prefs.getString("BJMC", ""));
                            testResultBean.setStuNum(prefs.getString("ROLE_ID", ""));
                            testResultBean.setXm(prefs.getString("ROLE_USERNAME", ""));
                            DbHelper dbHelper = DbHelper.getInstance();
                            long count = dbHelper.insert(testResultBean);
                            LogUtils.logError("saveCount", "" + count);
                            Intent intent = new Intent();
                            intent.putExtra("testResultBean", testResultBean);
                            finishResult(RESULT_OK, intent);
                        }
                    }, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastMessage("交卷异常,请重试!");
                    LoadingDialog.dismiss(ClassTestAnswerActivity.this.activity);
                }
            }

            @Override
            public void showToast(String msg) {
                super.showToast(msg);
                LoadingDialog.dismiss(ClassTestAnswerActivity.this.activity);
            }
        });
    }

    //获取剩余的时间
    private long getRemainingTime() {
        Calendar calendar = Calendar.getInstance();//获取当前时间
        Date d = DateUtils.parseDate(testBean.getEx_end_time(), "yyyy-MM-dd HH:mm:ss+08");
        if (d != null) {
            calendar.setTime(d);
        }
        return calendar.getTimeInMillis() - startTime;//剩余的时间长度
    }

    private void loadQuestions() {
        // Loads the listening clip URLs from the intent along with every question row from the
        // database.
        audioList = (List<String>) getIntent().getSerializableExtra("audioList");
        questionBeans = DbHelper.getInstance().queryAll(TestQuestionBean.class);
        // Keeps two pages on each side of the current one alive, so nearby answer fragments keep
        // their state while swiping.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        if (questionBeans != null && questionBeans.size() > 0) {
            for (int i = 0; i < questionBeans.size(); i++) {
                fragments.add(ClassTestAnswerFragment.newInstance(questionBeans.get(i)));
            }
            // The answer card is appended last and receives 1 as its argument.
            fragments.add(ClassTestCardListFragment.newInstance(1));
            TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // With "skipCard" the jump to the card is posted so it runs after the adapter has
            // attached; otherwise the first question is shown. With no questions the list stays
            // empty and no adapter is set.
            if (getIntent().getBooleanExtra("skipCard", false)) {
                //跳转到答题卡
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        // Audio starts whether or not any questions were loaded.
        if (audioList != null && audioList.size() > 0) {
            audioTypeView.setVisibility(View.VISIBLE);
            playNextAudio();
        }
    }

    /**
     * Clip URLs in the order they are played.
     */
    List<String> audioList;

    /**
     * Chains playback through onCompletion: each finished clip increments audioIndex and calls
     * this method again. With three clips it plays indexes 0, 1 and 2; at 3 it hides the audio
     * label, stops the player and resets the index. The listener is replaced on each call.
     */
    private void playNextAudio() {
        if (audioIndex < audioList.size()) {
            String url = audioList.get(audioIndex);
            audioPlayer.setListener(new AudioPlayerListener() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onDuration(int total) {

                }

                @Override
                public void onStatusChanged(int status) {

                }

                @Override
                public void onCompletion() {
                    audioIndex++;
                    playNextAudio();
                }
            });
            audioPlayer.setUrl(url);
            audioPlayer.play();
            LogUtils.logError("count", "" + audioIndex);
        } else {
            LogUtils.logError("onPlaybackCompleted", "听力播放完成");
            audioTypeView.setVisibility(View.GONE);
            audioPlayer.stop();
            audioIndex = 0;
        }
    }

    // type: 1 确认后提交, 2 提示后提交, 3 直接提交
    private void showSubmitDialog(int type, String info, final List<TestQuestionDataBean> answList) {
        if (viewPager.getCurrentItem() < fragments.size() && fragments.get(viewPager.getCurrentItem()) instanceof ClassTestAnswerFragment) {
            ClassTestAnswerFragment fragment = (ClassTestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.saveAnswers();
            }
        }
        if (type == 1) {
            dialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit),
                    getString(R.string.trip), info, new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean confirm) {
                            if (confirm) {
                                dialog.dismissDialog();
                                submitAnswers(answList);
                            }
                        }
                    });
        } else if (type == 2) {
            com.ab.global.a_2.c().b(OnLineTestCardListActivity.class);
            dialog.showSignDialog(getString(R.string.trip), getString(R.string.pickerview_submit), info, new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean confirm) {
                    if (confirm) {
                        dialog.dismissDialog();
                        submitAnswers(answList);
                    }
                }
            });
        } else if (type == 3) {
            submitAnswers(answList);
        }
    }

    //主要是软键盘隐藏问题，隐藏输入法
    @Override
    protected void hideKeyboard() {
        // Returns early when nothing has focus or the focused view has no window token, since the
        // keyboard cannot be hidden without a token.
        final View v = this.getCurrentFocus();
        if (v == null || v.getWindowToken() == null) {
            return;
        }
        // 如果输入法处于激活状态，则隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //拼接交卷Json
    private String buildAnswerJson(List<TestQuestionDataBean> answList) {
        // Builds the header fields, then grades each answer against the sheet stored in
        // preferences under "test_answer_" plus the exam id, whose entries are keyed by question
        // detail id and hold the correct "answer".
        JSONObject myAnswers = new JSONObject();
        try {
            myAnswers.put("examId", testBean.getExam_id());
            myAnswers.put("examPaperId", testBean.getTpi_id());
            myAnswers.put("userID", prefs.getString("ROLE_ID", ""));
            myAnswers.put("start_time", DateUtils.toIntSeconds(startTime));
            myAnswers.put("end_time", DateUtils.toEpochSeconds(new Date()));
            // With no answers passed in, the exam's database is opened and every stored answer row
            // is used instead.
            if (answList == null || answList.size() == 0) {
                openLiteOrm(new OpenEventBean());
                answList = DbHelper.getInstance().queryAll(TestQuestionDataBean.class);
            }
            List<TestQuestionDataBean> dataBeans = answList;
            float my_point = 0;
            // 含题型7的试卷为3，否则为4
            int approved = 4;
            String json = PrefsHelper.getString(activity, "test_answer_" + testBean.getExam_id());
            if (!TextUtils.isEmpty(json)) {
                JSONObject answerSheet = new JSONObject(json);
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataBeans.get(i).setCardID(i);
                    TestQuestionDataBean questionDataBean = dataBeans.get(i);
                    // Only questions that have their own answer and a matching sheet entry are
                    // graded; all others keep their sheet entry unchanged.
                    if (!TextUtils.isEmpty(questionDataBean.getQuestionAnswer())) {
                        String answerItem = Function.getInstance().getString(answerSheet, "" + (questionDataBean.getQuestionDetailId()));
                        if (!TextUtils.isEmpty(answerItem)) {
                            JSONObject questionItem = new JSONObject(answerItem);
                            questionItem.put("point", dataBeans.get(i).getQuestionScore());
                            // Single quotes and the right single quotation mark are both turned
                            // into two apostrophes in the stored answer, while grading uses the
                            // unchanged trimmed text.
                            questionItem.put("my_answer", dataBeans.get(i).getQuestionAnswer().replace("'", "''").replace("\u2019", "''"));
                            String answer = Function.getInstance().getString(questionItem, "answer");
                            String my_answer = dataBeans.get(i).getQuestionAnswer().trim();
                            // Multiple choice compares as sets through diffSets, so order does not
                            // matter: correct "A,C" and given "C,A" differ in nothing and earn the
                            // full score.
                            if (dataBeans.get(i).getQuestionTypeId() == 2) { //多选题
                                List<String> diffList = diffSets(Arrays.asList(answer.split(",")), Arrays.asList(my_answer.split(",")));
                                if (diffList.size() > 0) {
                                    questionItem.put("right", 0);
                                    questionItem.put("my_point", 0);
                                    dataBeans.get(i).setAnsRight(0);
                                } else {
                                    dataBeans.get(i).setAnsRight(1);
                                    questionItem.put("right", 1);
                                    questionItem.put("my_point", dataBeans.get(i).getQuestionScore());
                                    my_point += dataBeans.get(i).getQuestionScore();
                                }
                            } else if (dataBeans.get(i).getQuestionTypeId() == 5) {
                                //逐项比对，按答对的项数计分
                                String[] rightAnswers = answer.split(",");
                                String[] givenAnswers = my_answer.split(",");
                                int rightCount = 0;
                                for (int j = 0; j < rightAnswers.length; j++) {
                                    if (j < givenAnswers.length) {
                                        String rightAnswer = rightAnswers[j].replace(" ", "");
                                        String myAnswer = givenAnswers[j].replace(" ", "");
                                        if (myAnswer.equals(rightAnswer)) {
                                            rightCount++;
                                        }
                                    }
                                }
                                float currentDotPoint = dataBeans.get(i).getQuestionScore() / rightAnswers.length * rightCount;
                                if (rightCount == rightAnswers.length) {
                                    questionItem.put("right", 1);
                                    dataBeans.get(i).setAnsRight(1);
                                } else {
                                    dataBeans.get(i).setAnsRight(0);
                                    questionItem.put("right", 0);
                                }
                                questionItem.put("my_point", currentDotPoint);
                                my_point += currentDotPoint;
                            } else if (dataBeans.get(i).getQuestionTypeId() == 7) {
                                // Type 7 answers get no "right" or "my_point" and add nothing to
                                // the total.
                                approved = 3;
                            } else {
                                boolean isRight = false;
                                // For type 4 only the given answer has its spaces removed before
                                // the exact comparison; all other types compare the trimmed text
                                // as is.
                                if (dataBeans.get(i).getQuestionTypeId() == 4) {
                                    my_answer = my_answer.replaceAll(" ", "");
                                }
                                if (answer.equals(my_answer))
                                    isRight = true;
                                if (isRight) {
                                    questionItem.put("right", 1);
                                    questionItem.put("my_point", dataBeans.get(i).getQuestionScore());
                                    my_point += dataBeans.get(i).getQuestionScore();
                                    dataBeans.get(i).setAnsRight(1);
                                } else {
                                    dataBeans.get(i).setAnsRight(0);
                                    questionItem.put("right", 0);
                                    questionItem.put("my_point", 0);
                                }
                            }
                            answerSheet.put("" + (questionDataBean.getQuestionDetailId()), questionItem);
                        }
                    }
                }
                // Only rows graded right are written back to the database.
                for (TestQuestionDataBean dataBean : dataBeans) {
                    if (dataBean.getAnsRight() == 1) {
                        DbHelper.getInstance().update(dataBean);
                    }
                }
                myAnswers.put("answerSheetItems", answerSheet);
            } else {
                // Without a stored answer sheet nothing is graded, "answerSheetItems" is an empty
                // string and the score stays 0.
                myAnswers.put("answerSheetItems", "");
            }
            myAnswers.put("my_point", my_point);
            myAnswers.put("acb_approved", approved);
            myAnswers.put("acb_cheat", cheatCount);
            StringBuffer buffer = new StringBuffer();
            // Joins every cheat event as start,end and drops the trailing comma: events (100,200)
            // and (300,400) give "100,200,300,400".
            for (CheatEventBean cheatEventBean : cheatEvents) {
                buffer.append(cheatEventBean.getStartTime()).append(",").append(cheatEventBean.getEndTime()).append(",");
            }
            if (buffer.length() > 0)
                buffer.deleteCharAt(buffer.length() - 1);
            myAnswers.put("acb_cheatTime", buffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logError("myAnswers", myAnswers.toString());
        return myAnswers.toString();
    }

    /**
     * Returns the items of the longer list that are missing from the other; equal lengths take the
     * second list minus the first. Example: ["A","C"] and ["A"] give ["C"]; ["A"] and ["A","C"]
     * also give ["C"]. Duplicates vanish in the sets, but the length check uses the raw list
     * sizes.
     */
    private List<String> diffSets(List<String> ls1, List<String> ls2) {
        Set<String> result = new HashSet<>();
        Set<String> firstSet = new HashSet<>(ls1);
        Set<String> secondSet = new HashSet<>(ls2);
        if (ls1.size() > ls2.size()) {
            result.addAll(firstSet);
            result.removeAll(secondSet);
        } else {
            result.addAll(secondSet);
            result.removeAll(firstSet);
        }
        return new ArrayList<>(result);
    }

    private void showTipDialog(String trip) {
        // Any open dialog is closed first so the warning replaces it; confirming simply closes the
        // warning.
        if (dialog != null) {
            dialog.dismissDialog();
        }
        dialog.showSignDialogSimple(getString(R.string.trip), getString(R.string.pickerview_submit), trip, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                dialog.dismissDialog();
            }
        });
    }
}
