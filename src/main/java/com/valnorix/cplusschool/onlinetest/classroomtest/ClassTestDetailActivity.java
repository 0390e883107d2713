/*
 * Shows a classroom test's details and prepares the encrypted paper and its listening audio before
 * starting the answer screen. init builds the TestBean, opens a database per role and exam, and
 * either forwards to the result screen or starts a countdown to the exam start based on server
 * time. The AES key is fetched once near the start time or on tapping begin. With the key,
 * downloadPaper decrypts, shuffles and stores the questions. messageHandler then runs a small
 * state machine on the shared stage field: message 1003 downloads listening audio one file at a
 * time, and message 1001 opens ClassTestAnswerActivity once stage reaches 2. Flags such as
 * startPending let the background callbacks continue the flow the user started.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.chat.DateFormatter;
import app.analytics.DbHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.AesCrypto;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields written from background tasks and HTTP callbacks (startTime, aesKey, aesIv, stage,
 * audioIndex, audioList) are read later on the main thread through messageHandler, so the order of
 * the callbacks decides what each message sees.
 */
public class ClassTestDetailActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView titleView;
    private TextView contentView, durationView, totalPointView, timeView;
    private TextView beginButton;
    private CountdownView countdownView;

    /**
     * Paper location from the TestBean, possibly relative; downloadPaper prefixes the stored
     * "uploadUrl" when it lacks "http".
     */
    private String aesFilePath;
    private TestBean testBean;
    /**
     * Set when the user taps begin. It tells syncTimeAndCountdown, downloadPaper and the audio
     * step to post message 1001 when they finish, so the answer screen opens without another tap.
     */
    private boolean startPending;
    /**
     * Makes the countdown listener call requestAesKey at most once, even though it fires every
     * second below the threshold.
     */
    private boolean aesKeyRequested;
    /**
     * Local name of the downloaded paper, ROLE_ID + "_" + exam id + ".papger"; downloadPaper
     * writes the file and later reads it back under this same name.
     */
    private String paperFileName;
    /**
     * aesKey and aesIv stay null until requestAesKey succeeds; the begin button checks both before
     * choosing to download the paper or fetch the key first.
     */
    private String aesKey, aesIv, answerJson;
    /**
     * Server time in milliseconds, read from the HTTP Date header in syncTimeAndCountdown; it
     * stays 0 until that request succeeds.
     */
    private long startTime;
    //倒计时剩余时间不超过此值时获取试卷密钥
    private long countdownThreshold = 5 * 60 * 1000;
    private boolean submitted; //是否提交过答案
    private SharePreferenceUtils preferences;

    /**
     * Created without a Looper inside a field initializer, so it is bound to the thread that
     * builds the activity; background code can post 1001 and 1003 to it and the handling runs
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:  //答案
                    // Stage 2 means the paper and all listening audio are ready. Stage 0 means
                    // audio has not been handled yet, so the message is turned into 1003. In stage
                    // 1 an audio run is in progress, nothing is done, and that run posts 1001
                    // itself when it ends.
                    if (stage == 2) {
                        LoadingDialog.dismiss(ClassTestDetailActivity.this);
                        Intent intent = new Intent(ClassTestDetailActivity.this, ClassTestAnswerActivity.class);
                        // The first start time is kept per role and exam. Re-entering the test
                        // reuses the stored value, and only the first entry writes the current
                        // server time.
                        String startTimeFlag = preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_startTime";
                        String sTime = PrefsHelper.getString(ClassTestDetailActivity.this, startTimeFlag);
                        sTime = TextUtils.isEmpty(sTime) ? "0" : sTime;
                        // An empty stored value becomes "0", so parseLong gets a number and the <=
                        // 0 check below falls back to the freshly synced time.
                        long startTime = Long.parseLong(sTime);
                        if (startTime <= 0) {
                            startTime = ClassTestDetailActivity.this.startTime;
                        }
                        PrefsHelper.putString(ClassTestDetailActivity.this, startTimeFlag, startTime + "");
                        intent.putExtra("testBean", testBean);
                        // Two times reach the answer screen: the persisted first start time is in
                        // preferences, while this extra carries the time of this entry.
                        intent.putExtra("nowStartTime", ClassTestDetailActivity.this.startTime);
                        intent.putExtra("audioList", (Serializable) audioList);
                        intent.putExtra("isSubmitAnswers", submitted);
                        intent.putExtra("exam_id", testBean.getExam_id());
                        // Request code 8194 is matched in onActivityResult to switch to the result
                        // screen after answers are submitted.
                        startActivityForResult(intent, 8194);
                    } else if (stage == 0) {
                        stage = 1;
                        Message message = Message.obtain();
                        message.what = 1003;
                        messageHandler.sendMessage(message);
                    }
                    break;
                // Looks for listening question types (ids 16 to 19) in the stored paper. These ids
                // sit on TestQuestionTypeBean, which downloadPaper does not remap; only the nested
                // questions are remapped.
                case 1003: //音频
                    boolean listening = false;
                    DbHelper dbHelper = DbHelper.getInstance();
                    List<TestQuestionTypeBean> tempList = dbHelper.queryAll(TestQuestionTypeBean.class);
                    final List<TestQuestionBean> listeningQuestions = new ArrayList<>();
                    for (TestQuestionTypeBean bean : tempList
                            ) {
                        int typeId = bean.getQuestionTypeId();
                        final List<TestQuestionBean> questions = bean.getQuestions();
                        //听力题
                        if (typeId == 16 || typeId == 17 || typeId == 18 || typeId == 19) {
                            // A listening type with no questions still sets listening, so
                            // downloadAudioAttachments gets an empty list and moves straight to
                            // stage 2.
                            if (questions != null) {
                                listeningQuestions.addAll(questions);
                            }
                            listening = true;
                        }
                    }
                    // The download runs off the main thread; downloadAudioAttachments advances
                    // stage and posts 1001 when it finishes.
                    if (listening) {
                        AsyncTask task = TaskExecutor.create();
                        BackgroundTask backgroundTask = new BackgroundTask();
                        backgroundTask.setCallback(new TaskCallback() {
                            @Override
                            public void doInBackground() {
                                super.doInBackground();
                                downloadAudioAttachments(listeningQuestions);
                            }
                        });
                        task.execute(backgroundTask);
                    }
                    // With no listening types there is nothing to fetch, so the ready state is
                    // reached here and a pending start is passed on at once.
                    if (!listening) {
                        stage = 2;
                        audioIndex = 0;
                        if (startPending) {
                            startPending = false;
                            Message message = Message.obtain();
                            message.what = 1001;
                            messageHandler.sendMessage(message);
                        }
                    }
                    break;
            }

        }
    };

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        // The TestBean comes either directly from the intent or, when absent, is built from a
        // ClassTestBean. In that second case the ClassTestBean's name is used as both title and
        // description.
        testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        ClassTestBean classTestBean = null;
        // classTestBean stays null when a TestBean was passed in; the status branch below treats
        // that like status 0.
        if (testBean == null) {
            testBean = new TestBean();
            classTestBean = (ClassTestBean) getIntent().getSerializableExtra("classTestBean");
            testBean.setExam_id(classTestBean.getSt_id());
            testBean.setExam_total_point(classTestBean.getSt_total_point());
            testBean.setAcb_point(classTestBean.getStdt_point());
            testBean.setEx_start_time(classTestBean.getSt_start_time());
            testBean.setEx_end_time(classTestBean.getSt_end_time());
            testBean.setTpi_aesfile_path(classTestBean.getSt_aesfile_path());
            testBean.setExam_name(classTestBean.getSt_name());
            testBean.setEx_describe(classTestBean.getSt_name());
            testBean.setExam_duration(classTestBean.getExam_duration());
        }

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_test_title);
        titleView.setText("考试详情");
        contentView = (TextView) findViewById(R.id.tv_test_content);
        durationView = (TextView) findViewById(R.id.tv_test_duration);
        totalPointView = (TextView) findViewById(R.id.tv_test_total_point);
        timeView = (TextView) findViewById(R.id.tv_test_time);
        beginButton = (TextView) findViewById(R.id.tv_test_begin);
        countdownView = (CountdownView) findViewById(R.id.tv_test_down_timer);

        totalPointView.setText(testBean.getExam_total_point() + "分");
        durationView.setText(testBean.getExam_duration() + "分钟");

        // The window shows the full start date and time, but only the hour and minute of the end.
        String beginTime = DateFormatter.format(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm");
        String endTime = DateFormatter.format(testBean.getEx_end_time(), "HH:mm");
        timeView.setText(beginTime + "-" + endTime);
        // The description may contain HTML; it is rendered to plain text, so markup is dropped.
        contentView.setText(Html.fromHtml(testBean.getEx_describe()).toString());

        //指定考试题目数据库
        String databaseFlag = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id();
        // Each role and exam pair gets its own database, so stored questions from one exam never
        // appear in another; later queryAll calls depend on this being opened first.
        DbHelper.getInstance().openDatabase(this, databaseFlag);

        aesFilePath = testBean.getTpi_aesfile_path();
        testBean.getTpi_dafile_path();
        // Built from the same ROLE_ID and exam id as the database name, so each user keeps a
        // separate paper file per exam.
        paperFileName = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id() + ".papger";

        // The submitted flag is stored per role and exam; a true value skips this screen entirely.
        submitted = PrefsHelper.getBoolean(this, preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_submitAnswers", false);

        // Nothing has been fetched yet, so startTime is still 0 and audioList is empty when they
        // are passed to the result screen.
        if (submitted) {
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setText("试题详解");
            //直接进入答案页
            Intent intent = new Intent(ClassTestDetailActivity.this, ClassTestResultActivity.class);
            intent.putExtra("testBean", testBean);
            intent.putExtra("nowStartTime", startTime);
            intent.putExtra("audioList", (Serializable) audioList);
            intent.putExtra("isSubmitAnswers", submitted);
            intent.putExtra("exam_id", testBean.getExam_id());
            startActivity(intent, ClassTestResultActivity.class);
            finish();
        } else {
            // Only status 0 or a directly passed TestBean starts the server-time countdown; other
            // statuses just set the button.
            if (classTestBean == null || classTestBean.getStatus() == 0) {
                syncTimeAndCountdown();
            } else if (classTestBean.getStatus() == 1) {//未开始
                // Status 1 leaves the button disabled, so none of the download flow can start.
                beginButton.setVisibility(View.VISIBLE);
                beginButton.setText("未开始");
                beginButton.setEnabled(false);
            } else if (classTestBean.getStatus() == 2 || classTestBean.getStatus() == 3) {
                beginButton.setVisibility(View.VISIBLE);
                beginButton.setText("试题详解");
                // Statuses 2 and 3 mark the test as submitted in memory only; the stored
                // preference is not changed.
                submitted = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the answer screen started in messageHandler is handled.
        // The result is passed back to this activity's caller before forwarding.
        if (resultCode == RESULT_OK && requestCode == 8194) {
            setResult(RESULT_OK);
            submitted = PrefsHelper.getBoolean(this, preferences.getString("ROLE_ID", "") + testBean.getExam_id() + "_submitAnswers", false);
            if (submitted) {
                beginButton.setVisibility(View.VISIBLE);
                beginButton.setText("试题详解");
                //重新打开考试题目数据库
                DbHelper.getInstance().close();
                // The same role and exam database is opened again after closing it, so the result
                // screen reads fresh data.
                String databaseFlag = preferences.getString("ROLE_ID", "") + "_" + testBean.getExam_id();
                DbHelper.getInstance().openDatabase(this, databaseFlag);

                //返回答题情况
                Intent intent = new Intent();
                // The result bean is forwarded only when the answer screen returned data; the
                // other extras are always sent.
                if (data != null) {
                    ClassTestResultBean testResultBean = (ClassTestResultBean) data.getSerializableExtra("testResultBean");
                    intent.putExtra("testResultBean", testResultBean);
                }
                intent.putExtra("testBean", testBean);
                intent.putExtra("nowStartTime", startTime);
                intent.putExtra("audioList", (Serializable) audioList);
                intent.putExtra("isSubmitAnswers", submitted);
                intent.putExtra("exam_id", testBean.getExam_id());
                startActivity(intent, ClassTestResultActivity.class);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views and writes their text.
        setContentView(R.layout.class_test_detail_layout);
        init();
        // Listeners are attached after init, since they use countdownView and beginButton that
        // init assigns.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Every second the remaining time is compared with countdownThreshold. At 5 * 60 * 1000 =
        // 300000 ms, the key is fetched once the countdown reaches five minutes, before the user
        // can tap begin.
        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                // Only the interval callback checks aesKeyRequested; the begin button can call
                // requestAesKey again when the key is still missing.
                if (remainTime <= countdownThreshold && !aesKeyRequested) {
                    aesKeyRequested = true;
                    requestAesKey();
                }
            }
        });
        // When the countdown ends, the begin button replaces it.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                beginButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any branch so that every path below ends by posting 1001.
                startPending = true;
                DbHelper dbHelper = DbHelper.getInstance();
                List<TestQuestionTypeBean> tempList = dbHelper.queryAll(TestQuestionTypeBean.class);
                // A stored paper needs no download; syncTimeAndCountdown refreshes startTime and,
                // because startPending is set, posts 1001 instead of restarting the countdown.
                if (tempList.size() > 0) {
                    syncTimeAndCountdown();
                } else {
                    //下载试卷
                    LoadingDialog.show(ClassTestDetailActivity.this, 0, getString(R.string.loading));
                    // Both key and IV must be present to decrypt. Otherwise requestAesKey fetches
                    // them and then calls downloadPaper itself.
                    if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(aesIv)) {
                        downloadPaper(aesFilePath, paperFileName);
                    } else {
                        requestAesKey();
                    }
                }

            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 同步网络时间获取倒计时
     */
    private void syncTimeAndCountdown() {
        // Runs in two modes. With startPending it only refreshes startTime and hands over to
        // messageHandler. Without it, the remaining time is turned into a countdown or shows the
        // begin button.
        LoadingDialog.show(this, 0, getString(R.string.loading));
        AsyncTask task = TaskExecutor.create();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                try {
                    // Only the response's Date header is used, as a time source that does not
                    // depend on the device clock. The 5000 ms connect and read timeouts bound the
                    // wait.
                    URL url = new URL(AppConfig.hostUrl("http://m.baidu.com"));
                    URLConnection uc = url.openConnection();
                    //设置连接超时
                    uc.setConnectTimeout(5000);
                    //设置读取超时
                    uc.setReadTimeout(5000);
                    //连接
                    uc.connect();
                    //获取网站日期时间
                    startTime = uc.getDate();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(ClassTestDetailActivity.this);
                // The user already tapped begin, so no countdown is needed; message 1001 decides
                // between opening the answer screen and fetching audio.
                if (startPending) {
                    Message message = Message.obtain();
                    message.what = 1001;
                    messageHandler.sendMessage(message);
                } else {
                    // If the request failed, startTime is still 0 and getRemainingMillis falls
                    // back to the device clock.
                    long mRemainTime = getRemainingMillis(startTime);
                    //倒计时
                    DynamicConfig.Builder mCountdownViewDynamicConfig = new DynamicConfig.Builder();
                    // The builder methods are called as named; the flag passed to b below follows
                    // the remaining time.
                    mCountdownViewDynamicConfig.a(Boolean.FALSE);
                    mCountdownViewDynamicConfig.c(false);
                    // For example, 90 minutes left (5400000 ms) is more than 3600000, so hours are
                    // shown; 20 minutes left hides them. Zero or less means the start time has
                    // passed.
                    if (mRemainTime > 0) {
                        //小时是否显示，大于一小时就显示
                        if (mRemainTime <= 60 * 60 * 1000) {
                            mCountdownViewDynamicConfig.b(false);
                        } else {
                            mCountdownViewDynamicConfig.b(true);
                        }
                        countdownView.dynamicShow(mCountdownViewDynamicConfig.build());
                        //开始执行倒计时
                        countdownView.a(mRemainTime);
                        // The begin button stays hidden while counting down; the end listener
                        // shows it.
                        countdownView.setVisibility(View.VISIBLE);
                    } else {//大于考试时间

                        beginButton.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.GONE);
                    }
                }

            }
        });
        task.execute(backgroundTask);
    }


    /**
     * 剩余时间
     */
    private long getRemainingMillis(long nowStartTime) {
        // Returns the exam start time minus the given reference time, in milliseconds.
        Calendar now = Calendar.getInstance();
        // A reference of 0 or less, as left by a failed time sync, is replaced by the device's
        // current time.
        if (nowStartTime <= 0) {
            nowStartTime = now.getTimeInMillis();
        }
        // The start time is parsed with a fixed "+08" suffix in the pattern. If parsing fails, the
        // calendar keeps the device's current time.
        Date endDate = DateUtils.parseDate(testBean.getEx_start_time(), "yyyy-MM-dd HH:mm:ss+08");
        if (endDate != null) {
            now.setTime(endDate);
        }

        // Example: a start at 10:30 and a reference of 10:20 gives 600000 ms. With an unparsable
        // start and a reference of 0, both values are the same instant and the result is 0.
        long endTimeMillis = now.getTimeInMillis();
        return endTimeMillis - nowStartTime;
    }

    /**
     * Fetches the paper's AES key and IV from the server for this exam, then either downloads the
     * paper or continues to the audio step.
     */
    private void requestAesKey() {
        ServerRequestParams params = new ServerRequestParams("getTestAesKey");

        params.put("st_id", testBean.getExam_id());
        // "isTestCodeJoin" defaults to 0 when the intent does not carry it.
        params.put("code", getIntent().getIntExtra("isTestCodeJoin", 0));
        com.ab.http.e.a(ClassTestDetailActivity.this).
                a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(ClassTestDetailActivity.this, false, params) {
                    @Override
                    public void showToast(String msg) {
                        super.showToast(msg);
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                    }

                    @Override
                    public void handleData(String data) {
                        // The response wraps the key in a nested "data" object, which is extracted
                        // as a string and parsed a second time.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            data = Function.getInstance().getString(jsonObject, "data");

                            JSONObject jsonObjectData = new JSONObject(data);
                            // Stored in fields so downloadPaper's background task can decrypt with
                            // them.
                            aesKey = Function.getInstance().getString(jsonObjectData, "st_aeskey");
                            aesIv = Function.getInstance().getString(jsonObjectData, "st_aesiv");

                            DbHelper dbHelper = DbHelper.getInstance();
                            List<TestQuestionTypeBean> tempList = dbHelper.queryAll(TestQuestionTypeBean.class);
                            // The stored paper decides the next step. An empty database means the
                            // paper was never downloaded; otherwise the key only unlocks the audio
                            // step.
                            if (tempList.size() == 0) {//未下载过问题
                                //下载试卷
                                downloadPaper(aesFilePath, paperFileName);
                            } else {
                                // stage is set to 1 before posting 1003; a 1001 arriving meanwhile
                                // is ignored until the audio run ends.
                                stage = 1;
                                Message message = Message.obtain();
                                message.what = 1003;
                                messageHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 根据url与附件名下载试卷
     */
    private void downloadPaper(String url, final String fileName) {
        // The stored "uploadUrl" is a base that is prefixed to relative paths.
        final String uploadUrl = preferences.getString("uploadUrl", "");
        // Any url without "http" is treated as relative. For example "/paper/x.aes" becomes
        // uploadUrl + "/paper/x.aes".
        if (!url.contains("http")) {
            url = uploadUrl + url;
        }
        // The a(int, byte[]) callback receives the downloaded bytes; a(int, String, Throwable)
        // handles failure.
        com.ab.http.e.a(this).a(url, new com.ab.http.a_2() {
            @Override
            public void a(int statusCode, byte[] responseBody) {
                String filepath = FileUtils.saveToPaperDir(responseBody, fileName);
                // An empty path means the bytes were not saved, so the paper is not decoded and no
                // further message is posted.
                if (!TextUtils.isEmpty(filepath)) {
                    final List<TestQuestionBean> listTemp = new ArrayList<>();
                    AsyncTask task = TaskExecutor.create();
                    BackgroundTask backgroundTask = new BackgroundTask();
                    backgroundTask.setCallback(new TaskCallback() {
                        @Override
                        public void doInBackground() {
                            super.doInBackground();
                            // The saved file is read back as text from the paper directory and
                            // decrypted with the key and IV fetched earlier.
                            String paperPath = FileUtils.readTextFile(new File(BaseApplication.getInstance().getPaperPath(), fileName));
                            String decryptPaperData = AesCrypto.getInstance().decryptWithKey(aesKey, aesIv, paperPath);
                            try {
                                JSONObject jsonObject = new JSONObject(decryptPaperData);
                                // The decrypted JSON holds "paper" and "answer". If it cannot be
                                // parsed, decryptPaperData stays the whole decrypted text and is
                                // handed to the list parser as is.
                                decryptPaperData = Function.getInstance().getString(jsonObject, "paper");
                                // The answer key is saved under "test_answer_" + exam id so the
                                // later screens can read it without decrypting again.
                                answerJson = Function.getInstance().getString(jsonObject, "answer");
                                LogUtils.logDebug("jsonAnswer", TextUtils.isEmpty(answerJson) ? "empty" : "loaded");
                                //保存答案
                                PrefsHelper.putString(activity, "test_answer_" + testBean.getExam_id(), answerJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // When parsing returns null, the stored questions are left untouched
                            // and only onPostExecute runs.
                            List<TestQuestionTypeBean> questionTypeBeans = JsonParser.fromJson(decryptPaperData, new TypeToken<List<TestQuestionTypeBean>>() {
                            });
                            //随机化
                            if (questionTypeBeans != null) {
                                // Each student gets a different order: questions within a type,
                                // sub-questions within a question, and options within a
                                // sub-question are all shuffled before storing.
                                for (TestQuestionTypeBean bean : questionTypeBeans
                                        ) {
                                    List<TestQuestionBean> questions = bean.getQuestions();
                                    if (questions != null) {
                                        //打乱顺序
                                        Collections.shuffle(questions);
                                        // Numbering follows the shuffled order, so nowCount runs
                                        // 1..n in the order shown and totalCount is n for every
                                        // question of the type.
                                        for (int i = 0; i < questions.size(); i++) {
                                            int type = questions.get(i).getQuestionTypeId();
                                            //保留原始题目类型
                                            questions.get(i).setmQuestionTypeId(type);
                                            // The original type is kept with setmQuestionTypeId
                                            // first, because the mapping overwrites
                                            // questionTypeId; for example 17 is stored as 6.
                                            type = mapQuestionType(type);
                                            questions.get(i).setQuestionTypeId(type);
                                            questions.get(i).setQuestionTypeName(bean.getQuestionTypeName());
                                            questions.get(i).setNowCount(i + 1);
                                            questions.get(i).setTotalCount(questions.size());
                                            //小题顺序打乱
                                            Collections.shuffle(questions.get(i).getQuestionData());

                                            List<TestQuestionDataBean> options = questions.get(i).getQuestionData();
                                            // A question's score is split evenly over its
                                            // sub-questions; a question worth 6 with 3
                                            // sub-questions gives each 2.
                                            float everyPoint = questions.get(i).getQuestionScore() / options.size();//平均分到小题的分数
                                            for (int j = 0; j < options.size(); j++) {
                                                int questionTypeId = options.get(j).getQuestionTypeId();
                                                questionTypeId = mapQuestionType(questionTypeId);
                                                options.get(j).setQuestionTypeId(questionTypeId);
                                                options.get(j).setQuestionScore(everyPoint);
                                                // The index is recorded after shuffling, so it
                                                // matches the shuffled position, not the order in
                                                // the paper.
                                                options.get(j).setTwoPosition(j);//自定以标记题目序号
                                                //打乱选项答案
                                                ArrayList<TestOptionBean> answers = questions.get(i).getQuestionData().get(j).getOptions();
                                                if (answers != null) {
                                                    // Options are shuffled in place in the same list
                                                    // stored below; answers are kept in the options
                                                    // themselves, not by position.
                                                    Collections.shuffle(answers);
                                                }
                                            }
                                        }
                                        listTemp.addAll(questions);
                                    }
                                }

                                //保存本地（覆盖之前）
                                DbHelper dbHelper = DbHelper.getInstance();
                                // All earlier question types are deleted before saving, so a fresh
                                // download replaces the stored paper instead of adding to it.
                                dbHelper.deleteAllOf(TestQuestionTypeBean.class);
                                dbHelper = DbHelper.getInstance();
                                dbHelper.saveAll(questionTypeBeans);
                            }

                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            // Only a begin tap continues the flow. With stage still 0, message
                            // 1001 turns into 1003 and starts the audio download.
                            if (startPending) {
                                Message message = Message.obtain();
                                message.what = 1001;
                                messageHandler.sendMessage(message);
                            }
                        }
                    });
                    task.execute(backgroundTask);

                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // On failure the loading dialog is closed and the server's message is shown;
                // startPending stays set.
                LogUtils.logInfo("onFailure", content);
                LoadingDialog.dismiss(ClassTestDetailActivity.this);
                MessageUtils.getInstance().showToast("加载试卷:" + content);
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        });

    }


    /**
     * Position in the question list of the current audio download; reset to 0 once all files are
     * handled.
     */
    int audioIndex = 0;
    /**
     * Local paths of the audio files that were downloaded, passed to the answer and result
     * screens.
     */
    List<String> audioList = new ArrayList<>();
    /**
     * Directory the audio files are written to, taken from the application when the activity is
     * built.
     */
    String audioPath = BaseApplication.getInstance().getOnlineTestAudioPath();
    /**
     * 0 before any audio step, 1 while audio is being handled, 2 when ready; message 1001 only
     * opens the answer screen in stage 2.
     */
    int stage;

    /**
     * 依次下载听力题的音频附件
     */
    private void downloadAudioAttachments(final List<TestQuestionBean> questionList) {
        // An empty or null list means there is nothing to fetch, so the ready state is reached at
        // once.
        if (questionList == null || questionList.size() == 0) {
            stage = 2;
            if (startPending) {
                Message message = Message.obtain();
                message.what = 1001;
                messageHandler.sendMessage(message);
            }
            return;
        }

        // Files are fetched one at a time. Each callback advances audioIndex and calls this method
        // again, so the next request starts only after the previous one finishes.
        if (audioIndex < questionList.size()) {
            // Questions without an attachment are skipped by recursing directly, with no request.
            if (TextUtils.isEmpty(questionList.get(audioIndex).getAttachmentPath())) {
                audioIndex++;
                downloadAudioAttachments(questionList);
                return;
            }
            // Same prefixing rule as downloadPaper: any path without "http" gets the stored
            // "uploadUrl" in front.
            String uploadUrl = questionList.get(audioIndex).getAttachmentPath();
            String url = preferences.getString("uploadUrl", "");
            if (!uploadUrl.contains("http")) {
                uploadUrl = url + uploadUrl;
            }
            // The name keeps the leading slash: ".../media/a1.mp3" gives "/a1.mp3", which is used
            // as the file name under the audio directory.
            final String fileName = uploadUrl.substring(uploadUrl.lastIndexOf("/"), uploadUrl.length());

            com.ab.http.e.a(ClassTestDetailActivity.this).
                    b(uploadUrl, new com.ab.http.a_2() {
                        @Override
                        public void a(int statusCode, byte[] responseBody) {
                            // The file is recorded only if writing returned a path. A failed write
                            // still advances to the next question.
                            String audioPath = FileUtils.writeBytesToPath(responseBody, fileName, ClassTestDetailActivity.this.audioPath);
                            if (!TextUtils.isEmpty(audioPath)) {
                                LogUtils.logInfo("audioPath", audioPath + audioIndex);
                                audioList.add(audioPath);
                            }
                            // Success and failure both advance, so one failed file does not stop
                            // the others; audioList then has fewer entries than listening
                            // questions.
                            audioIndex++;
                            downloadAudioAttachments(questionList);
                        }

                        @Override
                        public void a(int statusCode, String content, Throwable error) {
                            LogUtils.logInfo("onFailure", error.getMessage());
                            audioIndex++;
                            downloadAudioAttachments(questionList);
                        }

                        @Override
                        public void a() {
                        }

                        @Override
                        public void c() {
                        }
                    });
        } else {
            // All questions handled. audioIndex is reset for a later run, and a pending start is
            // cleared before posting 1001 so it fires only once.
            stage = 2;
            audioIndex = 0;
            if (startPending) {
                startPending = false;
                Message message = Message.obtain();
                message.what = 1001;
                messageHandler.sendMessage(message);
            }
        }

    }

    /**
     * 映射题目类型
     */
    private int mapQuestionType(int questionTypeId) {
        // Maps the paper's type ids to the ones used by the answer screens: 16 to 1, 13 and 14 to
        // 7, 19 to 4, 18 to 3 and 17 to 6.
        switch (questionTypeId) {
            case 16:
                return 1;
            case 13:
            case 14:
                return 7;
            case 19:
                return 4;
            case 18:
                return 3;
            case 17:
                return 6;
        }
        // Any other id is returned unchanged, for example 5 stays 5.
        return questionTypeId;
    }
}
