/*
 * Shows one exam's details, counts down to its start, and prepares everything the answer screen
 * needs before opening it. On opening, it reads a network time and shows either a countdown or the
 * start button. Pressing start sets startPending and begins a chain of steps. The chain fetches
 * the AES key and IV, downloads and decrypts the answer file, and downloads, decrypts, shuffles
 * and stores the paper in a per-user, per-paper database. It then downloads audio attachments.
 * Handler messages 1001 and 1003 and loadState order these asynchronous steps. Message 1001
 * finally opens the answer activity, and when that activity returns RESULT_OK, this screen closes
 * too.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.analytics.DbHelper;
import app.chat.DateFormatter;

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
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any background completion that must move the start flow forward does so by sending message 1001,
 * so the readiness checks stay in one place.
 */
public class OnLineTestDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView, contentView, durationView, totalPointView, timeView, beginButton;
    private TestBean test;
    private CountdownView countdownView;
    private SharePreferenceUtils preferences;
    /**
     * serverTime is in epoch milliseconds, read from a response Date header, and stays 0 until a
     * read succeeds. The threshold is 5 × 60 × 1000 = 300000 ms, which is five minutes before the
     * exam starts.
     */
    private long serverTime, autoSubmitThreshold = 60 * 5 * 1000;
    /**
     * Key and IV decrypt both the answer file and the paper file. answerJson holds the decrypted
     * answers once they are loaded.
     */
    private String aesKey, aesIv, daFilePath, aesFilePath, answerJson, paperFileName, answerFileName;
    /**
     * Set when the start button is pressed. Async completions check it to decide whether to
     * continue toward launching the answer screen or just stop after prefetching.
     */
    private boolean startPending;
    /**
     * Ensures the countdown tick requests the key at most once.
     */
    private boolean aesKeyRequested;

    /**
     * 0 means the audio scan has not run, 1 means the scan or audio download is in progress, and 2
     * means all audio is handled and the answer screen may open.
     */
    int loadState;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The launch gate. An empty database triggers a paper download, loadState 2
                // launches, and loadState 0 starts the audio scan. loadState 1 does nothing,
                // because downloadAudio sends 1001 again when it finishes.
                case 1001:
                    DbHelper.getInstance();
                    List<TestQuestionTypeBean> data = DbHelper.queryAll(TestQuestionTypeBean.class);
                    if (data.size() == 0) {
                        loadPaper(aesFilePath,paperFileName);
                    } else {
                        if (loadState == 2) {
                            LoadingDialog.dismiss(OnLineTestDetailActivity.this);
                            // The key joins the role id, exam id and paper id with no separators.
                            // For example, R1, E5 and P2 give "R1E5P2_startTime".
                            String recordId = preferences.getString("ROLE_ID", "") + test.getExam_id() + test.getTpi_id() + "_startTime";
                            String startTimeValue=PrefsHelper.getValue(OnLineTestDetailActivity.this,recordId);
                            // An empty stored value parses as 0 and is replaced by serverTime. A
                            // start time saved earlier is kept, so reopening the exam does not
                            // reset its recorded start.
                            long startTime= Long.parseLong(TextUtils.isEmpty(startTimeValue)?"0":startTimeValue);
                            if (startTime<=0){
                                startTime=serverTime;
                            }
                            PrefsHelper.setValue(OnLineTestDetailActivity.this, recordId,""+startTime);
                            Intent nextIntent = new Intent(OnLineTestDetailActivity.this, OnLineTestAnswerActivity.class);
                            nextIntent.putExtra("testBean", test);
                            // Passes the freshly read serverTime, not the stored first start time.
                            nextIntent.putExtra("nowStartTime", serverTime);
                            // audioFiles is an ArrayList, so the cast to Serializable holds.
                            nextIntent.putExtra("audioList", (Serializable) audioFiles);
                            // Request code 8194 is matched in onActivityResult.
                            startActivityForResult(nextIntent, 8194);
                        } else if (loadState == 0) {
                            // Moves to state 1 before posting 1003, so a second 1001 that arrives
                            // during the scan does not start another scan.
                            loadState = 1;
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                        }
                    }
                    break;
                case 1003:
                    //查询所有文件获取所有的试卷中含有的音频题文件，
                    DbHelper.getInstance();
                    // Checks the type-level ids, which loadPaper leaves unmapped. Types 16 to 19
                    // are the ones whose questions may carry audio attachments.
                    List<TestQuestionTypeBean> typeBeans = DbHelper.queryAll(TestQuestionTypeBean.class);
                    boolean hasAudio = false;
                    final List<TestQuestionBean> audioQuestions = new ArrayList<>();
                    for (TestQuestionTypeBean typeBean : typeBeans) {
                        int typeId = typeBean.getQuestionTypeId();
                        final List<TestQuestionBean> questions = typeBean.getQuestions();
                        if (typeId == 16 || typeId == 17 || typeId == 18 || typeId == 19) {
                            hasAudio = true;
                            if (questions != null) {
                                audioQuestions.addAll(questions);
                            }
                        }
                    }
                    if (hasAudio) {
                        // Downloads run off the UI thread. downloadAudio itself sets loadState to
                        // 2 and sends 1001 when the list is done.
                        AsyncTask asyncTask = TaskExecutor.newTask();
                        BackgroundTask task = new BackgroundTask();
                        task.setCallback(new TaskCallback() {
                            @Override
                            public void onRun() {
                                super.onRun();
                                downloadAudio(audioQuestions);
                            }
                        });
                        asyncTask.execute(task);
                    }

                    // Without audio there is nothing to wait for, so the flow marks itself ready
                    // and continues if start was pressed.
                    if (!hasAudio) {
                        loadState = 2;
                        audioIndex = 0;
                        if (startPending) {
                            startPending = false;
                            msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessage(msg);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * audioIndex is the cursor that downloadAudio moves one question at a time. audioFiles
     * collects the local paths of saved audio and is passed to the answer activity.
     */
    int audioIndex = 0;
    String audioPath = BaseApplication.getInstance().getOnlineTestAudioPath();
    List<String> audioFiles = new ArrayList<>();


    @Override
    protected void init() {
        super.init();
        new CommDialog(this);
        preferences = new SharePreferenceUtils(this);
        // init reads fields of this TestBean right away, so the launching intent must supply
        // "testBean".
        test = (TestBean) getIntent().getSerializableExtra("testBean");
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("考试详情");

        contentView = findViewById(R.id.tv_test_content);
        durationView = findViewById(R.id.tv_test_duration);
        totalPointView = findViewById(R.id.tv_test_total_point);
        timeView = findViewById(R.id.tv_test_time);
        beginButton = findViewById(R.id.tv_test_begin);
        countdownView = findViewById(R.id.tv_test_down_timer);

        TextView tvExamTitle=findViewById(R.id.tv_test_title);
        tvExamTitle.setText(test.getExam_name());
        totalPointView.setText(test.getExam_total_point() + "分");
        durationView.setText(test.getExam_duration() + "分钟");
        // The start is shown with its date, while the end shows only hour and minute.
        String timeFrom = DateFormatter.formatDate(test.getEx_start_time(), "yyyy-MM-dd HH:mm");
        String timeTo = DateFormatter.formatDate(test.getEx_end_time(), "HH:mm");
        timeView.setText(timeFrom + "-" + timeTo);
        //考试描述
        contentView.setText(Html.fromHtml(test.getEx_describe()).toString());

        // Each role, exam and paper gets its own database, for example "R1_E5_P2", so stored
        // papers for different exams do not mix.
        String dbName = preferences.getString("ROLE_ID", "") + "_" + test.getExam_id() + "_" + test.getTpi_id();
        DbHelper.getInstance();
        DbHelper.openDatabase(this, dbName);

        aesFilePath = test.getTpi_aesfile_path();
        daFilePath = test.getTpi_dafile_path();
        // The file names differ: the paper file includes the role id and the answer file does not.
        paperFileName = preferences.getString("ROLE_ID", "") + "_" + test.getExam_id() + "_" + test.getTpi_id()+".papger";
        answerFileName = test.getExam_id() + "_" + test.getTpi_id()+".answer";
        // The submitted flag is stored under role id, exam id, paper id and "_submitAnswers". When
        // it is set, the button is disabled and no server time or countdown is fetched.
        boolean hasUploaded = PrefsHelper.getFlag(this, preferences.getString("ROLE_ID", "") + test.getExam_id() + test.getTpi_id() + "_submitAnswers",false);
        if (hasUploaded) {
            beginButton.setVisibility((View.VISIBLE));
            beginButton.setEnabled(false);
            beginButton.setText("已交卷");
        } else {
            fetchServerTime();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the answer screen, request 8194, closes this screen and
        // passes RESULT_OK on to its caller.
        if (resultCode == RESULT_OK && requestCode==8194){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_detail_layout);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Ticks every 1000 ms. Within five minutes of the start, it fetches the key once ahead of
        // time. That fetch also pulls the answer file and the paper and scans for audio, so
        // pressing start later has less to download.
        countdownView.a(1000, new CountdownView.c() {
            @Override
            public void a(CountdownView cv, long remainTime) {
                if (remainTime <= autoSubmitThreshold && !aesKeyRequested) {
                    aesKeyRequested = true;
                    fetchAesKey();
                }
            }
        });

        // When the countdown reaches zero, the start button replaces it.
        countdownView.setOnCountdownEndListener(new CountdownView.b_2() {
            @Override
            public void a(CountdownView cv) {
                beginButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });


        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any async call, so every completion in the chain knows to continue
                // toward launch.
                startPending = true;
                //检查数据库是否存在，如果存在则免去下载试卷信息
                DbHelper.getInstance();
                List<TestQuestionTypeBean> data = DbHelper.queryAll(TestQuestionTypeBean.class);
                // The paper is already stored. Re-reading the server time ends in message 1001,
                // because startPending is now set. The answers are fetched only if they are not
                // already in memory.
                if (data.size() > 0) {
                    //保存获取服务器当前时间的结果
                    fetchServerTime();
                    if (TextUtils.isEmpty(answerJson)) {
                        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv)) {
                            fetchAesKey();
                        } else {
                            downloadPaper();
                        }

                    }
                } else {
                    // No stored paper yet. The key is required before the paper can be decrypted,
                    // so fetchAesKey runs first if the key is missing. It then calls loadPaper
                    // itself.
                    LoadingDialog.show(OnLineTestDetailActivity.this, 0, getString(R.string.loading));
                    if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv)) {
                        fetchAesKey();
                    } else {
                        loadPaper(aesFilePath,paperFileName);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*答案文件的下载*/
    private void downloadPaper() {

        // A relative path is prefixed with the stored uploadUrl. A path that already contains
        // "http" is used as is.
        String basePath = preferences.getString("uploadUrl", "");
        daFilePath = daFilePath.contains("http") ? daFilePath : basePath + daFilePath;

        com.ab.http.a_2 callback = new com.ab.http.a_2() {
            @Override
            public void a(int statusCode, byte[] content) {
                // The bytes are saved to the paper directory first and then read back as text.
                // This leaves a local copy that fetchAesKey can reuse later.
                String answerPath = FileUtils.saveToPaperDir(content, answerFileName);
                if (!TextUtils.isEmpty(answerPath)) {
                    String answerJsonBase = FileUtils.readTextFile(new File(answerPath));
                    // Uses the key and IV from fetchAesKey, so this must run after they are set.
                    answerJson = AesCrypto.getInstance().decryptWithKey(aesKey, aesIv, answerJsonBase);
                    LogUtils.logError("jsonAnswer", "length: " + (answerJson == null ? 0 : answerJson.length()));
                    if (!TextUtils.isEmpty(answerJson)) {
                        //设置 答案 答案本地缓存
                        preferences.put("answer_" + test.getExam_id() + "_" + test.getTpi_id(), answerJson);
                    }
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                LogUtils.logError("onFailure", content);
                // A failed download only shows a toast. The loading dialog is not dismissed here.
                MessageUtils.getInstance().showToast("加载试卷:" + content);
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        };
        com.ab.http.e.a(this).a(daFilePath, callback);
    }

    private void fetchServerTime() {
        // The dialog is dismissed in onDone on both branches.
        LoadingDialog.show(OnLineTestDetailActivity.this, 0, getString(R.string.loading));
        AsyncTask asyncTask = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onRun() {
                super.onRun();
                try {
                    // Only the response Date header is used, as the network's notion of the
                    // current time.
                    URL url = new URL(AppConfig.hostUrl("https://m.baidu.com"));
                    URLConnection connection = url.openConnection();
                    // Connect and read each time out after 5000 ms. On any failure serverTime
                    // keeps its previous value, and getRemainingTime then falls back to the device
                    // clock if that value is 0.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.connect();
                    serverTime = connection.getDate();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDone() {
                super.onDone();
                LoadingDialog.dismiss(OnLineTestDetailActivity.this);
                // After start was pressed, the time read serves only the launch, so the countdown
                // is skipped.
                if (startPending) {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    long remainTime = getRemainingTime(serverTime);
                    cn.iwgang.countdownview.d.c config = new cn.iwgang.countdownview.d.c();
                    config.a(false);
                    config.c(false);
                    if (remainTime > 0) {
                        // The hour field is shown only for more than one hour, that is 3600000 ms.
                        // For example, 30 minutes (1800000 ms) shows minutes and seconds only.
                        if (remainTime <= 60 * 60 * 1000) {
                            config.b(false);//设置是否显示小时
                        } else {
                            config.b(true);//设置是否显示小时
                        }

                        countdownView.a(config.a());
                        countdownView.a(remainTime);
                        countdownView.setVisibility(View.VISIBLE);
                    } else {
                        beginButton.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.GONE);
                    }
                }
            }
        });

        asyncTask.execute(backgroundTask);
    }

    /*从服务器获取考试的 秘钥
     * */
    private void fetchAesKey() {
        // Requests the key for this exam and paper by sending the exam id as "examid" and the
        // paper id as "pageid".
        ServerRequestParams params = new ServerRequestParams("getAeskeyInfo");
        params.a("examid", test.getExam_id());
        params.a("pageid", test.getTpi_id());
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The "data" field holds a JSON string that is parsed a second time to read
                    // tpi_aeskey and tpi_aesiv.
                    json = Function.getInstance().getString(jsonObject, "data");
                    JSONObject testObj = new JSONObject(json);
                    aesKey = Function.getInstance().getString(testObj, "tpi_aeskey");
                    aesIv = Function.getInstance().getString(testObj, "tpi_aesiv");
                    File answerFile = new File(BaseApplication.getInstance().getPaperPath(), answerFileName);
                    // A previously saved answer file is decrypted locally instead of being
                    // downloaded again.
                    if (!FileUtils.fileExists(answerFile)) {
                        downloadPaper();
                    } else {//如果本地存在答案文件，则可以直接获取本地答案
                        String answerJsonRaw = FileUtils.readTextFile(answerFile);
                        answerJson = AesCrypto.getInstance().decryptWithKey(aesKey, aesIv, answerJsonRaw);
                        LogUtils.logInfo("jsonAnswer", "length: " + (answerJson == null ? 0 : answerJson.length()));
                        //设置答案本地缓存
                        preferences.put("answer_" + test.getExam_id() + "_" + test.getTpi_id(), answerJson);
                    }
                    DbHelper.getInstance();
                    List<TestQuestionTypeBean> data = DbHelper.queryAll(TestQuestionTypeBean.class);

                    // After the answers, the flow continues with the paper. An empty database
                    // downloads it. Otherwise the audio scan starts in state 1 through message
                    // 1003.
                    if (data.size() == 0) {
                        loadPaper(aesFilePath,paperFileName);
                    } else {
                        loadState = 1;
                        Message message = Message.obtain();
                        message.what = 1003;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the chain stops here.
                    e.printStackTrace();
                }
            }

            @Override
            public void showToast(String msg) {
                super.showToast(msg);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
            }


        });
    }

    /*计算当前时间到考试开始时间的毫秒数
    * */
    private long getRemainingTime(long serverDate) {
        Calendar calendar = Calendar.getInstance();
        // A serverDate of 0 or less means no network time was read, so the device clock is used
        // instead.
        long nowTime = serverDate <= 0 ? calendar.getTimeInMillis() : serverDate;

        // The start time is parsed with a fixed "+08" suffix in the pattern. For example, a start
        // of 10:00:00 with a current time of 09:55:00 returns 300000. The result is negative once
        // the start has passed.
        calendar.setTime(DateUtils.parseDate(test.getEx_start_time(), "yyyy-MM-dd HH:mm:ss+08"));
        long startTime = calendar.getTimeInMillis();
        return startTime - nowTime;
    }

    /*从服务器下载试卷。本方法存在的主要目的就是下载到本地 并解析存入数据库
    *   paperFileName 是试卷 下载到本地的 文件名
    * */
    private void loadPaper(String tpi_aesfile_path, final String paperFileName) {
        String basePath = preferences.getString("uploadUrl", "");
        // Same URL rule as the answer download: a path without "http" gets the uploadUrl prefix.
        tpi_aesfile_path = tpi_aesfile_path.contains("http") ? tpi_aesfile_path : basePath + tpi_aesfile_path;
        com.ab.http.a_2 callback = new com.ab.http.a_2() {
            @Override
            public void a(int statusCode, byte[] content) {
//                服务器获得试卷的内容并保存在本地paperFileName中
                String path = FileUtils.saveToPaperDir(content, paperFileName);
                // An empty path means the save failed. No decryption runs then, and onDone is
                // never reached.
                if (!TextUtils.isEmpty(path)) {
                    AsyncTask asyncTask = TaskExecutor.newTask();
                    BackgroundTask backgroundTask = new BackgroundTask();
                    backgroundTask.setCallback(new TaskCallback() {
                        boolean saved;

                        @Override
                        public void onRun() {
                            super.onRun();
//                            这个文件 是加密后的试卷的内容。
                            String basejsonPaper = FileUtils.readTextFile(new File(BaseApplication.getInstance().getPaperPath(), paperFileName));
//                            解密试卷内容
                            String jsonPaper = AesCrypto.getInstance().decryptWithKey(aesKey, aesIv, basejsonPaper);
//                            开始只是把一些基本的试卷问题 TestQuestionTypeBean 转换成为了 一个list 。 并没有保存在数据库中
                            List<TestQuestionTypeBean> data = JsonParser.fromJson(jsonPaper, new TypeToken<List<TestQuestionTypeBean>>() {
                            });
                            // A decryption or parse failure leaves data null, so saved stays false
                            // and the old database rows are kept.
                            if (data != null) {
//                                循环取出题型中的所有问题
                                List<TestQuestionBean> temp = new ArrayList<>();
                                for (TestQuestionTypeBean typeBean : data) {
                                    List<TestQuestionBean> questions = typeBean.getQuestions();
                                    if (questions != null) {
//                                对题型的所有问题进行洗牌操作
                                        Collections.shuffle(questions);
                                        for (int i = 0; i < questions.size(); i++) {
//                                        问题的类型Id int类型
                                            int questionTypeId = questions.get(i).getQuestionTypeId();
//                                    将问题的题型Id 转存到 问题bean的mQuestionTypeId 中
                                            questions.get(i).setmQuestionTypeId(questionTypeId);
                                            int typeId = mapQuestionType(questionTypeId);
//                                建立题型的映射关系
                                            questions.get(i).setQuestionTypeId(typeId);
                                            questions.get(i).setQuestionTypeName(typeBean.getQuestionTypeName());


//                                设置 修改 问题bean中的，要做为题序号 nowCount 修改为从1到全部题目的总数,也就是 i+1。
                                            questions.get(i).setNowCount(i + 1);
//                                        问题bean中的，要做为题 总数 totalCount 修改为 本试卷的大题的题数（本大题所有的题目数量）
                                            questions.get(i).setTotalCount(questions.size());
//                                        对题目的子问题进行乱序排序
                                            Collections.shuffle(questions.get(i).getQuestionData());
//                                        取出第i个题目的子问题
                                            List<TestQuestionDataBean> questionDataBeanList = questions.get(i).getQuestionData();
//                                        计算每个子问题的分数（题目总分数/子问题的总数）
                                            float score = questions.get(i).getQuestionScore() / questionDataBeanList.size();
//                                        遍历每一个子问题
                                            for (int j = 0; j < questionDataBeanList.size(); j++) {
//                                            对每一个子问题进行处理
                                                int anInt = questionDataBeanList.get(j).getQuestionTypeId();
                                                questionDataBeanList.get(j).setQuestionTypeId(mapQuestionType(anInt));
                                                questionDataBeanList.get(j).setQuestionScore(score);
                                                // Records each sub-question's position after the
                                                // shuffle.
                                                questionDataBeanList.get(j).setTwoPosition(j);
//                                            对该试卷子问题中所有的答案进行乱序处理
                                                ArrayList<TestOptionBean> optionBeans = questions.get(i).getQuestionData().get(j).getOptions();
                                                if (optionBeans != null) {
                                                    Collections.shuffle(optionBeans);
                                                }
                                            }
                                        }
                                        temp.addAll(questions);
                                    }
                                }

                                DbHelper.getInstance();
                                // Old rows are removed first, so a reload replaces the stored
                                // paper instead of adding to it.
                                DbHelper.deleteAllOf(TestQuestionTypeBean.class);
                                DbHelper.getInstance();
                                DbHelper.saveAll(data);
                                saved = true;
                            }
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            // A saved paper continues to 1001, which then runs the audio scan or
                            // launches. A failed save clears the pending start and closes the
                            // dialog.
                            if (startPending && saved) {
                                Message msg = Message.obtain();
                                msg.what = 1001;
                                handler.sendMessage(msg);
                            } else if (startPending) {
                                startPending = false;
                                LoadingDialog.dismiss(OnLineTestDetailActivity.this);
                            }
                        }
                    });
                    asyncTask.execute(backgroundTask);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                LogUtils.logError("onFailure", content);
                // On failure the dialog is closed and the message is shown.
                LoadingDialog.dismiss(OnLineTestDetailActivity.this);
                MessageUtils.getInstance().showToast("加载试卷:" + content);
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        };

        com.ab.http.e.a(this).a(tpi_aesfile_path, callback);
    }

    // 将服务器的题型Id映射为本地使用的题型Id
    private int mapQuestionType(int questionType) {
        // Server ids 13 and 14 become 7, 16 becomes 1, 17 becomes 6, 18 becomes 3, and 19 and 21
        // become 4. Any other id passes through unchanged, so 17 gives 6 while 5 stays 5.
        int typeId = questionType;
        switch (questionType) {
            case 13:
            case 14:
                typeId = 7;
                break;
            case 16:
                typeId = 1;
                break;
            case 17:
                typeId = 6;
                break;
            case 18:
                typeId = 3;
                break;
            case 19:
            case 21:
                typeId = 4;
                break;
        }

        return typeId;
    }

    /**
     * Handles one question per call at audioIndex. Each success or failure callback moves the
     * index forward and calls this method again, so downloads run one after another.
     */
    private void downloadAudio(final List<TestQuestionBean> questions) {
        // An empty list is ready at once. Sends 1001 only if start was pressed.
        if (questions == null || questions.size() == 0) {
            loadState = 2;
            if (startPending) {
                Message message = Message.obtain();
                message.what = 1001;
                handler.sendMessage(message);
            }

            return;
        }
        if (audioIndex < questions.size()) {
            // Questions without an attachment are skipped at once.
            if (TextUtils.isEmpty(questions.get(audioIndex).getAttachmentPath())) {
                audioIndex++;
                downloadAudio(questions);
            } else {
                String attachmentPath = questions.get(audioIndex).getAttachmentPath();
                String basePath = preferences.getString("uploadUrl", "");
                attachmentPath = attachmentPath.contains("http") ? attachmentPath : basePath + attachmentPath;
                // The name keeps its leading slash. For example, ".../a/b.mp3" gives "/b.mp3",
                // which is written under audioPath.
                final String audioName = attachmentPath.substring(attachmentPath.lastIndexOf("/"), attachmentPath.length());
                com.ab.http.a_2 callback = new com.ab.http.a_2() {
                    @Override
                    public void a(int statusCode, byte[] content) {
                        String file = FileUtils.writeBytesToPath(content, audioName, audioPath);
                        if (!TextUtils.isEmpty(file)) {
                            LogUtils.logError("audioPath", file + audioIndex);
                            // Only saved files are listed, so a failed write leaves no entry for
                            // that question.
                            audioFiles.add(file);

                        }
                        audioIndex++;
                        downloadAudio(questions);
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        // A failed download is logged and skipped, so one missing file does not
                        // stop the others.
                        LogUtils.logError("onFailure", error.getMessage());
                        audioIndex++;
                        downloadAudio(questions);
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void c() {
                    }
                };

                com.ab.http.e.a(this).b(attachmentPath, callback);
            }
        } else {
            // All questions are handled. The cursor resets for a later run, and the pending start
            // continues to launch through 1001.
            loadState = 2;
            audioIndex = 0;
            if (startPending) {
                startPending = false;
                Message msg = Message.obtain();
                msg.what = 1001;
                handler.sendMessage(msg);
            }
        }


    }
}
