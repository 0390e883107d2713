/*
 * Runs a teacher's timed sign-in session for the classes passed in the launching intent. onCreate
 * finds the views, attaches listeners and then calls getData, which joins the class codes into
 * classIds and calls startSign. startSign sends the start request on a background task, starts a
 * ten-minute countdown and polls refreshSignCount every five seconds. The session ends when the
 * countdown finishes or when the teacher confirms the end button; both paths go through endSign,
 * whose onFinish clears the signing flag, stops the timer and the polling, and loads the counts
 * one last time. While signing is true, back navigation only shows a warning dialog.
 */
package com.valnorix.cplusschool.sign;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.FileUploader;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.ClassBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import app.analytics.RepeatingTimer;
import app.base.task.TaskExecutor;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;

import edu.cn.sdcetCSchool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignBeginActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView timerView;
    private TextView timerDesView;
    private ListView classListView;
    private TextView signInCountView;
    private Button refreshButton;
    private SharePreferenceUtils prefs;
    /**
     * True from startSign until endSign's handler finishes; it decides whether the back key, the
     * back button and the end button warn or act.
     */
    private boolean signing;
    /**
     * Comma-joined class codes built in getData, sent as the class parameter of the start, end and
     * count requests.
     */
    private String classIds;
    private String courseId;
    private List<ClassBean> classList;
    private ProgressBar waitProgress;
    private TextView signedView;
    private TextView leaveView;
    private Button overButton;
    /**
     * Mirrors the last setVisible call and is handed to the BaseJsonHandler of the end request.
     */
    boolean visible;

    /**
     * Counts down 600000 ms (10 × 60 × 1000) in 1000 ms steps; onTick renders mm:ss, so 125000 ms
     * gives min 2 and sec 5, shown as "02:05", and under a minute 45000 ms shows "00:45".
     */
    RepeatingTimer countDownTimer = new RepeatingTimer(10 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long min = millisUntilFinished / 1000 / 60;
            long sec = (millisUntilFinished / 1000) % 60;
            if (millisUntilFinished / 1000 <= 59) {
                timerView.setText(String.format("00:%02d", millisUntilFinished / 1000));
            } else
                timerView.setText(String.format("%02d:%02d", min, sec));
        }

        @Override
        public void onFinish() {
            // Reaching zero ends the session through the same path as the confirmed end button.
            endSign();
        }
    };

    @Override
    protected void getData() {
        super.getData();
        // Precondition: the intent must carry a non-empty classList, because with an empty list
        // the deleteCharAt below gets index -1 and throws.
        classList = (List<ClassBean>) getIntent().getSerializableExtra("classList");
        courseId = getIntent().getStringExtra("courseId");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < classList.size(); i++) {
            stringBuilder.append(classList.get(i).getBjdm());
            stringBuilder.append(",");
        }
        // Drops the trailing comma, so two classes with codes 01 and 02 give "01,02".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        classIds = stringBuilder.toString();
        classListView.setAdapter(new ClassAdapter(classList));
        // Runs after classIds and courseId are set, because the start request and the polling both
        // read them.
        startSign();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("发起签到");
        timerView = (TextView) findViewById(R.id.tv_timer);
        timerDesView = (TextView) findViewById(R.id.tv_timer_des);
        waitProgress = (ProgressBar) findViewById(R.id.pb_wait);
        signInCountView = (TextView) findViewById(R.id.tv_sign_in_count);
        signedView = (TextView) findViewById(R.id.tv_sign_in_yd);
        leaveView = (TextView) findViewById(R.id.tv_sign_in_qj);
        refreshButton = (Button) findViewById(R.id.btn_sign_in_refresh);
        classListView = (ListView) findViewById(R.id.lv_class_list);
        overButton = (Button) findViewById(R.id.btn_sign_in_over);
    }

    @Override
    public void onBackPressed() {
        if (signing) {
            showDialog("正在进行签到,请不要退出该界面或退出APP!");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_begin);
        // init must come first: setListener and getData use the views it finds, and getData starts
        // the session at once.
        init();
        setListener();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting poll and the countdown so neither touches views after the
        // activity is destroyed.
        handler.removeCallbacks(refreshRunnable);
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignList();
            }
        });
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending needs confirmation only while signing; afterwards the button just reports
                // that the session is over.
                if (signing) {
                    final CommDialog dialog = new CommDialog(SignBeginActivity.this);
                    dialog.showInfoDialogNoCancel("取消", "确定", "提醒", "确定是否结束签到?", new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean flag) {
                            if (flag) {
                                dialog.dismissDialog();
                                endSign();
                            }
                        }
                    });
                } else {
                    MessageUtils.getInstance().showToastWithContext(SignBeginActivity.this, "本次签到已结束");
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signing) {
                    showDialog("正在进行签到,请不要退出该界面或退出APP!");
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        this.visible = visible;
    }

    /**
     * Sends the end request with the user id, class codes and course id; called both by the
     * countdown's onFinish and by the confirmed end button.
     */
    private void endSign() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("endPoint", prefs);
        String userId = prefs.getString("ROLE_ID", "");
        params.put("userid", userId);
        params.put("class", classIds);
        params.put("courseid", courseId);
        e.a(this).a(url, params, new BaseJsonHandler(this, visible, params) {
            @Override
            public void handleData(String result) {
                LogUtils.logError("result", result);
                MessageUtils.getInstance().showToastWithContext(SignBeginActivity.this, "结束签到成功");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The reset sits in onFinish rather than handleData, so it runs at the handler's
                // finish step; it stops the timer and polling, then fetches the final counts once.
                signing = false;
                timerView.setVisibility(View.GONE);
                timerDesView.setText("本次签到已经结束");
                titleView.setText("发起签到");
                waitProgress.setVisibility(View.GONE);
                handler.removeCallbacks(refreshRunnable);
                countDownTimer.cancel();
                refreshSignCount();
            }
        });
    }

    private Handler handler = new Handler();
    // Polls the sign-in counts every five seconds while signing is running
    private Runnable refreshRunnable = new Runnable() {

        void refreshCount() {
            refreshSignCount();
        }

        @Override
        public void run() {
            refreshCount();
            // Re-posts itself, so polling continues until endSign or onDestroy removes the
            // callback.
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Starts the countdown, sends the start request off the main thread through a BackgroundTask,
     * then marks the session as signing and schedules the first count poll five seconds out.
     */
    private void startSign() {
        countDownTimer.start();
        AsyncTask task = TaskExecutor.getExecutor();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {

            @Override
            public void run() {
                // The request map is built inside the task, so it reads the intent and preferences
                // when the task runs; role falls back to 3 when ROLE_TYPE is unset.
                String classRoomId = getIntent().getStringExtra("classRoomId");
                Map<String, String> requestParam = new HashMap<>();
                requestParam.put("rid", CryptoUtils.encryptString("startPoint"));
                requestParam.put("userid", prefs.getString("ROLE_ID", ""));
                requestParam.put("class", classIds);
                requestParam.put("courseid", courseId);
                requestParam.put("jash", classRoomId);
                requestParam.put("schoolCode", prefs.getString("schoolCode", ""));
                requestParam.put("clientOSType", "android");
                requestParam.put("clientVerNum", ActivityUtils.getVersionName());
                requestParam.put("deviceId", prefs.getString("deviceId", ""));
                requestParam.put("role", prefs.getInt("ROLE_TYPE", 3) + "");
                requestParam.put("role_accountID", prefs.getString("username", ""));
                LogUtils.logError("startPoint", "classRoomId:" + classRoomId + "\nclass:" + classIds + "\ncourseid" +
                        courseId);

                LogUtils.logError("startPointURl", AppConfig.secondaryApiUrl + "?" + "rid=startPoint" + "&userid=" + prefs.getString("ROLE_ID", "") + "&class=" + classIds
                        + "&courseid=" + courseId + "&schoolCode=" + prefs.getString("schoolCode", "") + "&jash=" + classRoomId);
                FileUploader.upload(AppConfig.secondaryApiUrl, requestParam);
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
        // Set right after the task is queued, not when the start request completes, so the back
        // guard applies at once.
        signing = true;
        titleView.setText("正在签到...");
        handler.postDelayed(refreshRunnable, 5000);
        showDialog("正在进行签到,请不要退出该界面或退出APP!\n 十分钟后自动结束签到");
    }

    /**
     * Requests page 1 with a page size of one and opens SignListTeacherActivity for that single
     * entry's tls_id; an empty or unparsable result opens nothing.
     */
    private void openSignList() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showSignForTeacherid");
        String userId = prefs.getString("ROLE_ID", "");
        params.put("userid", userId);
        params.put("page", 1);
        params.put("pageCount", 1);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                SignListBean listBean = JsonParser.parse(result, SignListBean.class);
                if (listBean != null && listBean.getData().size() > 0) {
                    Intent intent = new Intent(SignBeginActivity.this, SignListTeacherActivity.class);
                    intent.putExtra("tls_id", listBean.getData().get(0).getTls_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches per-class counts; handleData reads the data field as a JSON array string and uses
     * only its first element.
     */
    private void refreshSignCount() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showSignCountByClass", prefs);
        String userId = prefs.getString("ROLE_ID", "");
        params.put("userid", userId);
        params.put("class", classIds);
        params.put("courseid", courseId);
        LogUtils.logError("refresh","courseid:"+courseId+"\ncourseId:"+classIds);
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // A missing data field or an empty "[]" leaves the counts already on screen
                    // unchanged.
                    if (data == null || "[]".equals(data))
                        return;
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        JSONObject dataObject = jsonArray.getJSONObject(0);
                        // Example: [{"yd_count":30,"sd_count":25,"qj_count":2}] puts 30 in
                        // signedView, 25 in signInCountView and 2 in leaveView.
                        int yd = Function.getInstance().getInteger(dataObject, "yd_count");
                        int wd = Function.getInstance().getInteger(dataObject, "wd_count");
                        int sd = Function.getInstance().getInteger(dataObject, "sd_count");
                        int qj = Function.getInstance().getInteger(dataObject, "qj_count");
                        signedView.setText(yd + "");
                        signInCountView.setText(sd + "");
                        leaveView.setText(qj + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a single-button notice; the confirm listener only dismisses it.
     */
    private void showDialog(String tip) {
        final CommDialog dialog = new CommDialog(this);
        dialog.showSignDialogSimple("提示", "知道了", tip,
                new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean flag) {
                        dialog.dismissDialog();
                    }
                });
    }

    class ClassAdapter extends BaseAdapter {
        private List<ClassBean> classes;

        public ClassAdapter(List<ClassBean> classes) {
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, tags it with a holder and shows the class's getBjm
            // value.
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(SignBeginActivity.this, R.layout.sign_begin_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(holder);
            holder.textView.setText(classes.get(position).getBjm());
            return convertView;
        }

        class ViewHolder {
            private TextView textView;
        }
    }
}
