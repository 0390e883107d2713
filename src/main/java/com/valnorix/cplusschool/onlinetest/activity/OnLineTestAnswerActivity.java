/*
 * Runs an online exam session in which each question is a swipeable page and a last page shows the
 * answer card, and it submits the student's answers with a locally computed score. Questions come
 * from the local database and become one TestAnswerFragment each, with a TestCardListFragment
 * appended at the end. EventBus events drive page jumps, database opening, cheat reports and
 * submission; the countdown end, the card page, the back key and the back button all lead to
 * showSubmitDialog. That method saves the visible answer, then calls submitAnswers, which builds
 * the graded JSON in buildAnswerJson, uploads it and opens the result screen. The cheat count is
 * shared state: it is restored from preferences in init, raised by cheat events and onDestroy, and
 * sent with the answers.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import app.core.util.PrefsHelper;
import app.analytics.DbHelper;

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

import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.onlinetest.fragment.TestAnswerFragment;
import com.valnorix.cplusschool.onlinetest.fragment.TestCardListFragment;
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

public class OnLineTestAnswerActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView testCardButton;
    private CountdownView countdownView;
    private SuperViewPager viewPager;
    private List<TestQuestionBean> questionBeans;//试题列表
    private ArrayList<Fragment> fragments;
    private CommDialog dialog;
    private TestBean testBean;
    private SharePreferenceUtils prefs;
    /**
     * Index of the page last reported by onPageSelected; the page listener compares it with the
     * new index to find the page being left, and the card button uses it to find the visible
     * answer page.
     */
    private int currentPosition = 0;
    /**
     * Running cheat total, persisted under examKey so a reopened exam continues from the stored
     * value; sent as acb_cheat.
     */
    private int cheatCount = 0;
    /**
     * Exam start in epoch milliseconds, used both for the remaining-time calculation and the
     * start_time field of the submission.
     */
    private long startTime = 0;
    /**
     * Preference key of the form exam id, underscore, paper id, under which the cheat count is
     * saved and restored.
     */
    private String examKey;
    private TextView audioTypeView;
    private AudioPlayer audioPlayer;
    List<String> audioList;
    /**
     * Position in audioList of the clip now playing; playNextAudio advances it on each completion
     * and resets it to 0 once the list is done.
     */
    private int audioIndex = 0;
    /**
     * Time ranges of reported cheat events, written into acb_cheatTime as start,end pairs.
     */
    private List<CheatEventBean> cheatEvents;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheatEvent(CheatEventBean cheatEventBean){
        // Only events with both a positive start and a positive end time are recorded; anything
        // else is ignored without adding to the count or showing a dialog.
        if(cheatEventBean.getStartTime()>0 && cheatEventBean.getEndTime()>0){
            cheatEvents.add(cheatEventBean);
            cheatCount += cheatEventBean.getCheatConut();
            showCheatDialog(getString(R.string.online_test_cheat_trip));
        }
    }
    @Override
    protected void init() {
        super.init();
        cheatEvents = new ArrayList<>();
        audioPlayer = new AudioPlayer();
        // Registration must come before any event can reach the @Subscribe handlers; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        // A positive nowStartTime from the caller keeps the original start, so a resumed exam
        // measures remaining time from the real start instead of from now.
        long startTime = getIntent().getLongExtra("nowStartTime", 0);
        if (startTime > 0) {
            this.startTime = startTime;
        }else {
            this.startTime = System.currentTimeMillis();
        }
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        prefs = new SharePreferenceUtils(this);
        // Depends on testBean being present in the intent; the same ids also key the question
        // database and the answer-key preference.
        examKey = testBean.getExam_id()+"_"+testBean.getTpi_id();
        cheatCount = prefs.getInt(examKey,0);
        //视图变量初始化
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("在线答题");
        testCardButton = (ImageView) findViewById(R.id.iv_test_card);
        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);
        viewPager = (SuperViewPager) findViewById(R.id.viewPager);
        audioTypeView = (TextView) findViewById(R.id.tv_audio_type);
        dialog = new CommDialog(this);
        questionBeans = new ArrayList<>();
        //加载题目
        loadQuestions();
        // Milliseconds left until the exam end time, measured from startTime rather than from now.
        long time = getRemainingTime();
        //倒计时显示配置，最后一项取决于剩余时间是否超过一小时
        d.c builder = new d.c();
        builder.a(false);
        builder.c(false);
        if (time <= 3600000) {
            builder.b(false);
        } else {
            builder.b(true);
        }
        countdownView.a(builder.a());
        // When the countdown ends, an auto-submit event (type 2) is posted and handled by
        // submitAnswerEvent on the main thread.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                SubmitAnswerEvent submitAnswerEvent = new SubmitAnswerEvent();
                submitAnswerEvent.setTypeTo(2);
                EventBus.getDefault().post(submitAnswerEvent);
            }
        });
        // The countdown is started only with a positive remaining time, so an exam whose end time
        // has already passed never reaches the auto-submit listener.
        if(time>0) {
            countdownView.a(time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextPosition(NextPositionEvent nextPositionEvent){
        // Advances only while a later page exists; the card page counts, so the last question
        // moves on to the card and the card page stays put.
        if(viewPager!=null && viewPager.getCurrentItem() + 1 <= (fragments.size() - 1)){
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.online_test_answer_main);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Views, the fragment list and the cheat list are dropped here, so no event may arrive
        // after unregistering.
        viewPager.removeAllViews();
        fragments = null;
        viewPager = null;
        cheatEvents = null;
        // Every destroy of the activity adds one to the cheat count before it is saved, so leaving
        // the exam screen is counted the same way as a reported cheat.
        cheatCount++;
        prefs.put(examKey,cheatCount);
        if(audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never closes the screen directly; it opens the type 1 confirmation,
            // with a null answer list so the answers are read from the database.
            showSubmitDialog(1, getString(R.string.online_test_quit), null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLiteOrm(OpenEventBean openEventBean){
        if (openEventBean != null){
            // The database name joins the stored role id with the exam and paper ids, so each user
            // and paper has its own answer store; buildAnswerJson calls this handler directly
            // before its queries.
            String dbName = prefs.getString("ROLE_ID","") + "_" + testBean.getExam_id() + "_" + testBean.getTpi_id();
            DbHelper.getInstance().openDatabase(OnLineTestAnswerActivity.this, dbName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentEventBean currentEventBean){
        // Positions outside the fragment list are ignored.
        if (currentEventBean.getOnePosition() < fragments.size()){
            // The jump is posted to the pager's queue so it runs after pending layout work rather
            // than inside the event dispatch.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentEventBean.getOnePosition());
                    Fragment fragment = (Fragment) fragments.get(currentEventBean.getOnePosition());
                    if (fragment != null){
                        CurrentTwoEventBean currentTwoEventBean = new CurrentTwoEventBean();
                        currentTwoEventBean.setTwoPosition(currentEventBean.getTwoPosition());
                        // The child position is delivered in two ways: as a CurrentTwoEventBean
                        // for a fragment already listening, and in the page's arguments under
                        // childPosition for a fragment that reads them later.
                        EventBus.getDefault().post(currentTwoEventBean);
                        fragment.getArguments().putInt("childPosition", currentEventBean.getTwoPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置监听器集合事件
     */
    @Override
    protected void setListener() {
        super.setListener();
        //题卡
        testCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current page is told it is no longer visible before leaving, so that
                // fragment can react the same way as when swiping away.
                if (fragments.get(currentPosition) instanceof TestAnswerFragment) {
                    TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(currentPosition);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(false);
                    }
                }
                testCardButton.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // The card list is always the last page, because loadQuestions appends it
                        // after all question pages.
                        viewPager.setCurrentItem(fragments.size() - 1);
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Page 0 has no earlier page to hide, so leaving toward it only updates state and
                // header controls.
                if (position > 0) {
                    hideKeyboard();
                    if (currentPosition < position) {
                        // When moving forward, the page just left is the one before; it is cast
                        // directly because any index below the last page holds a
                        // TestAnswerFragment.
                        int up = position - 1;
                        if (up >= 0) {
                            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(up);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                    if (currentPosition > position) {
                        // When moving back, the page just left is the one after, which can be the
                        // card page, hence the type check before the cast.
                        int next = position + 1;
                        if (next <= fragments.size() - 1 && fragments.get(next) instanceof TestAnswerFragment) {
                            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(next);
                            if (fragment != null) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
                currentPosition = position;
                // On the card page the card button and timer are hidden; any other page shows them
                // again.
                if (position == fragments.size() - 1 && fragments.get(position) instanceof TestCardListFragment) {
                    testCardButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);
                } else {
                    testCardButton.setVisibility(View.VISIBLE);
                    countdownView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                showSubmitDialog(1, getString(R.string.online_test_quit), null);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAnswerEvent(SubmitAnswerEvent submitAnswerEvent) {//1手动交卷，2自动交卷，3直接提交
        // Type 1 asks the user to confirm a manual submit, type 2 shows the time-up notice, type 3
        // submits without any dialog; other values are ignored.
        if (submitAnswerEvent.getTypeTo() == 1) {
            showSubmitDialog(1, getString(R.string.online_test_now), submitAnswerEvent.getAnswList());
        } else if (submitAnswerEvent.getTypeTo() == 2) {
            showSubmitDialog(2, getString(R.string.online_test_submit_trip), submitAnswerEvent.getAnswList());
        } else if (submitAnswerEvent.getTypeTo() == 3) {
            showSubmitDialog(3, getString(R.string.online_test_submit_trip), submitAnswerEvent.getAnswList());
        }
    }

    /**
     * 统计得分
     */
    private void submitCountingAnswers(){
        // Asks the server to compute the score for this exam and paper; when data comes back the
        // screen closes with RESULT_OK.
        ServerRequestParams params = new ServerRequestParams("CountingPointsAnswers");
        params.put("examId", testBean.getExam_id());
        params.put("examPaperId", testBean.getTpi_id());
        com.ab.http.e.a(OnLineTestAnswerActivity.this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(OnLineTestAnswerActivity.this, false, params) {
            @Override
            public void handleData(String jsonString) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 获取剩余时间
     */
    private long getRemainingTime(){
        Calendar endCalendar = Calendar.getInstance();//得到Calendar对象
        // The end time string is parsed with a fixed pattern ending in +08; an end of 10:00:00 and
        // a start of 09:30:00 the same day yield 1,800,000 ms, which is under the one-hour
        // threshold used by init.
        endCalendar.setTime(DateUtils.parseDate(testBean.getEx_end_time(),"yyyy-MM-dd HH:mm:ss+08"));
        return endCalendar.getTimeInMillis() - startTime;
    }
    /**
     * 加载题目
     */
    private void loadQuestions() {
        audioList = (List<String>) getIntent().getSerializableExtra("audioList");
        // Questions are read from whichever database is currently open, so the list is empty
        // unless one was opened beforehand.
        questionBeans = DbHelper.getInstance().queryAll(TestQuestionBean.class);
        // Two pages on each side of the visible one are kept alive, so up to five question
        // fragments exist at once.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        // The adapter is set only when questions exist; with none, the fragment list stays empty
        // and the pager has no pages.
        if (questionBeans != null && questionBeans.size() > 0) {
            for (int i = 0; i < questionBeans.size(); i++) {
                fragments.add(TestAnswerFragment.newInstance(questionBeans.get(i)));
            }

            fragments.add(TestCardListFragment.newInstance(1));

            TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        // The audio label stays visible while a listening set is playing and is hidden by
        // playNextAudio after the last clip.
        if (audioList != null && audioList.size() > 0) {
            audioTypeView.setVisibility(View.VISIBLE);
            playNextAudio();
        }
    }

    private void playNextAudio() {
        // Clips play one after another: each completion moves the index on and calls this method
        // again, until the index passes the end.
        if (audioIndex < audioList.size()) {
            final String path = audioList.get(audioIndex);
            audioPlayer.setListener(new AudioPlayerListener() {
                @Override
                public void onComplete() {
                    audioIndex++;
                    playNextAudio();
                }
                @Override
                public void onDuration(int duration) {

                }
                @Override
                public void onProgress(int progress) {

                }
                @Override
                public void onError(int code) {

                }
            });
            audioPlayer.setSource(path);
            audioPlayer.play();
            LogUtils.logError("count", audioIndex + "");
        } else {
            LogUtils.logError("onPlaybackCompleted", "听力播放完成");
            audioTypeView.setVisibility(View.GONE);
            audioPlayer.stop();
            // Resetting the index lets the listening set play from the start if playback is
            // triggered again.
            audioIndex = 0;
        }
    }

    @Override
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        // Nothing is done when no view has focus or the focused view is not attached to a window.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void showSubmitDialog(final int typeTo, String info, final List<TestQuestionDataBean> questionDataBeans) {
        // The visible answer page saves its answer first, so that the database holds the latest
        // input when buildAnswerJson reads it.
        if (viewPager.getCurrentItem() < fragments.size() && fragments.get(viewPager.getCurrentItem()) instanceof TestAnswerFragment) {
            TestAnswerFragment fragment = (TestAnswerFragment) fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.saveAnswer();
            }
        }
        // Types 1 and 2 submit only after the user taps the confirm button, with the loading
        // indicator on; type 3 submits at once with it off.
        if (typeTo == 1) {
            dialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), info, new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        dialog.dismissDialog();
                        submitAnswers(questionDataBeans, true);
                    }
                }
            });
        } else if (typeTo == 2) {
            // Before the time-up notice is shown, OnLineTestCardListActivity is passed to the
            // global helper, and then the notice waits for the user to confirm.
            com.ab.global.a_2.c().b(OnLineTestCardListActivity.class);
            dialog.showSignDialog(getString(R.string.trip), getString(R.string.pickerview_submit), info, new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        dialog.dismissDialog();
                        submitAnswers(questionDataBeans, true);
                    }
                }
            });
        } else if (typeTo == 3) {
            submitAnswers(questionDataBeans, false);
        }
    }

    /**
     * 提交答案
     */
    private void submitAnswers(final List<TestQuestionDataBean> questionDataBeans, boolean showLoading) {
        ServerRequestParams params = new ServerRequestParams("addExamAnswerCache");
        params.put("examId", testBean.getExam_id());
        params.put("examPaperId", testBean.getTpi_id());
        // The JSON is built once and kept, so the success handler can read my_point from the same
        // text that was sent.
        final String answerJson = buildAnswerJson(questionDataBeans);
        params.put("stuansers", answerJson);
        com.ab.http.e.a(OnLineTestAnswerActivity.this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(OnLineTestAnswerActivity.this, showLoading, params) {
            @Override
            public void handleData(String jsonString) {
                MessageUtils.getInstance().showToastMessage("交卷成功!");
                // Marks this paper as submitted for this user under a key joining role id, exam
                // id, paper id and the _submitAnswers suffix.
                String key = prefs.getString("ROLE_ID", "")+testBean.getExam_id()+testBean.getTpi_id()+"_submitAnswers";
                PrefsHelper.putBoolean(OnLineTestAnswerActivity.this, key,true);
                try {
                    // A parse failure only prints the trace; the result screen is then not opened,
                    // but the screen still finishes with RESULT_OK.
                    JSONObject obj = new JSONObject(answerJson);
                    float myPoint = Function.getInstance().getFloat(obj, "my_point");
                    testBean.setAcb_point(myPoint);
                    Intent intent = new Intent(OnLineTestAnswerActivity.this.activity, OnLineTestResultActivity.class);
                    intent.putExtra("testBean", testBean);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void a() {
                super.a();
                // When the handler's a() callback runs, a scoring request follows only if the
                // releaseType resource is 3 or 2.
                if("3".equals(getString(R.string.releaseType)) || "2".equals(getString(R.string.releaseType))) {
                    submitCountingAnswers();
                }
            }
        });
    }

    /**
     * Builds the submission in four steps: exam and time header, graded answer sheet, total score
     * and approval flag, cheat data. A JSONException stops the remaining fields but the partly
     * filled object is still returned.
     */
    private String buildAnswerJson(List<TestQuestionDataBean> questionDataBeans) {
        JSONObject answerJson = new JSONObject();
        // Starts at 4 and becomes 3 only when an answered type 7 question is found in the answer
        // key.
        int approved = 4;
        float myPoint = 0;
        try {
            answerJson.put("examId", testBean.getExam_id());
            answerJson.put("examPaperId", testBean.getTpi_id());
            answerJson.put("userID", prefs.getString("ROLE_ID", ""));
            answerJson.put("start_time", DateUtils.toIntSeconds(startTime));
            answerJson.put("end_time", DateUtils.toEpochSeconds(new Date()));

            // Opens this user's database for the paper, as the query below needs it.
            openLiteOrm(new OpenEventBean());

            List<TestQuestionDataBean> allAnswers;
            // An empty or null list from the event means the answers are read from the database
            // instead.
            if (questionDataBeans == null || questionDataBeans.size() == 0) {
                allAnswers = DbHelper.getInstance().queryAll(TestQuestionDataBean.class);
            } else {
                allAnswers = questionDataBeans;
            }
            // Answer key kept in preferences: a JSON object whose members are named by question
            // detail id and hold each question's data, including its correct answer under answer.
            String answerString = prefs.getString("answer_" + testBean.getExam_id() + "_" + testBean.getTpi_id(), "");

            //自动统分(将answerString转成对象，然后根据allAnswers遍历累加分数)
            if (!TextUtils.isEmpty(answerString)) {
                JSONObject answerStringJson = new JSONObject(answerString);
                for (TestQuestionDataBean bean : allAnswers) {
                    // Unanswered questions and questions missing from the answer key are skipped,
                    // so they add no points and keep their original entry.
                    if (TextUtils.isEmpty(bean.getQuestionAnswer())) continue;
                    String answerItem = Function.getInstance().getString(answerStringJson, bean.getQuestionDetailId() + "");
                    if(TextUtils.isEmpty(answerItem)) continue;
                    JSONObject questionItem = new JSONObject(answerItem);
                    questionItem.put("point", bean.getQuestionScore());
                    // Single quotes and right curly quotes in the stored answer are each turned
                    // into two single quotes.
                    questionItem.put("my_answer", bean.getQuestionAnswer().replace("'", "''").replace("’", "''"));
                    String answer = Function.getInstance().getString(questionItem, "answer");
                    String myAnswer = bean.getQuestionAnswer().trim();
                    switch (bean.getQuestionTypeId()) {
                        case 2://按集合比较，有差异则不得分
                            // Order and repeats do not matter: correct A,B with answer B,A gives
                            // an empty difference and full score, while answer A gives the
                            // difference {B} and zero.
                            List<String> first = Arrays.asList(answer.split(","));//正确答案
                            List<String> second = Arrays.asList(myAnswer.split(","));//我的答案
                            List<String> list = diffLists(first, second);//比对两个集合数据,返回差集
                            if (list.size() > 0) {
                                questionItem.put("right", 0);
                                questionItem.put("my_point", 0);
                            } else {
                                questionItem.put("right", 1);
                                questionItem.put("my_point", bean.getQuestionScore());
                                myPoint += bean.getQuestionScore();
                            }
                            break;
                        case 5://逐项比对，按答对的项数给分
                            String[] rightParts = answer.split(",");
                            String[] myParts = myAnswer.split(",");
                            int len = 0;
                            // Parts are compared by position with all spaces removed; extra parts
                            // in the student answer are ignored and missing ones count as wrong.
                            for (int i = 0; i < rightParts.length; i++) {
                                if(i < myParts.length) {
                                    String rightPart = rightParts[i].replace(" ", "");
                                    if (myParts[i].replace(" ", "").equals(rightPart)) {
                                        len = ++len;
                                    }
                                }
                            }
                            // With correct x,y,z and answer x, q, z, two of three parts match, so
                            // the points are the score divided by 3, times 2; right is 1 only when
                            // every part matches.
                            float point = (bean.getQuestionScore() / rightParts.length) * len;
                            if(len == rightParts.length){
                                questionItem.put("right", 1);
                            }else{
                                questionItem.put("right", 0);
                            }
                            questionItem.put("my_point", point);
                            myPoint += point;
                            break;
                        case 7://不自动判分，acb_approved 记为 3
                            // Type 7 answers are left ungraded: no right or my_point is added and
                            // nothing is added to the total.
                            approved = 3;
                            break;
                        case 4: //去掉空格后再比较
                            // Falls through to the default exact comparison after removing spaces
                            // from the student answer only; the correct answer keeps its spaces.
                            myAnswer = myAnswer.replaceAll(" ", "");
                        default:
                            if (answer.equals(myAnswer)) {
                                questionItem.put("right", 1);
                                questionItem.put("my_point", bean.getQuestionScore());
                                myPoint += bean.getQuestionScore();
                            } else {
                                questionItem.put("right", 0);
                                questionItem.put("my_point", 0);
                            }
                            break;
                    }
                    // The graded item replaces the original entry under the same id, so
                    // answerSheetItems is the whole answer key with scored entries for answered
                    // questions.
                    answerStringJson.put("" + bean.getQuestionDetailId(), questionItem);
                }
                answerJson.put("answerSheetItems", answerStringJson);
            } else {
                // With no stored answer key, answerSheetItems is an empty string and my_point
                // stays 0.
                answerJson.put("answerSheetItems", "");
            }

            answerJson.put("my_point", myPoint);
            answerJson.put("acb_approved", approved);
            answerJson.put("acb_cheat", cheatCount);
            StringBuffer times = new StringBuffer();
            // Each cheat event adds its start and end times, giving start1,end1,start2,end2; the
            // trailing comma is then removed, and with no events the field is empty.
            for(CheatEventBean bean:cheatEvents){
                times.append(bean.getStartTime()).append(",").append(bean.getEndTime()).append(",");
            }
            if(times.length()>0) {
                times.deleteCharAt(times.length() - 1);
            }
            answerJson.put("acb_cheatTime", times.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logError("myAnswers", answerJson.toString());
        return answerJson.toString();
    }

    //两个list集合找出不同元素
    private List<String> diffLists(List<String> list1, List<String> list2) {
        Set<String> sets = new HashSet<>();
        Set<String> set1 = new HashSet<>(list1);
        Set<String> set2 = new HashSet<>(list2);
        // Only one direction of difference is returned: the larger list's set minus the other.
        // When sizes are equal, list2 minus list1 is used, so A,B against A,C gives {C}.
        if (list1.size() > list2.size()) {
            sets.addAll(set1);
            sets.removeAll(set2);
        } else {
            sets.addAll(set2);
            sets.removeAll(set1);
        }
        return new ArrayList<>(sets);
    }

    private void showCheatDialog(String info) {
        if (dialog != null) {
            // The same dialog object is shared with submit confirmations, so a cheat notice closes
            // any dialog already open before showing its own.
            dialog.dismissDialog();
        }
        dialog.showSignDialogSimple(getString(R.string.trip), getString(R.string.pickerview_submit), info, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isOk) {
                // Either button only closes the notice; it has no effect on the exam or the count.
                dialog.dismissDialog();
            }
        });
    }
}
