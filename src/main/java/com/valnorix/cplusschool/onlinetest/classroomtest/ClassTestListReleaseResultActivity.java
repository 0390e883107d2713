/*
 * Shows the statistics of a released classroom test to its creator. init reads a ClassTestBean
 * from the "classTestBean" extra and, if one is present, requests "queryTestStudentNumbers" by its
 * st_id. The response fills the code, question count, score and duration views and stores four
 * student counts in fields, which the student-list click forwards later. It also writes the total
 * point and duration into the bean, which the detail click then passes on. Leaving through the
 * back key or the back icon sets RESULT_OK only when a test code has been shown.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @func：发布结果
 */
public class ClassTestListReleaseResultActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private TextView testCodeView, questionNumView, testTimeView, testScoreView, testDetailView, testStuView;
    private ClassTestBean classTestBean;
    /**
     * These stay 0 until the statistics response is handled, so a student-list click before then
     * forwards zeros.
     */
    private int totalNum, codeNum, testingNum, submittedNum;


    @Override
    protected void init() {
        super.init();
        backIcon = (ImageView) this.findViewById(R.id.iv_return);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText("发布结果");
        testCodeView = (TextView) findViewById(R.id.tv_test_code);
        questionNumView = (TextView) findViewById(R.id.tv_question_num);
        testTimeView = (TextView) findViewById(R.id.tv_test_time);
        testScoreView = (TextView) findViewById(R.id.tv_test_score);
        testDetailView = (TextView) findViewById(R.id.tv_test_detail);
        testStuView = (TextView) findViewById(R.id.tv_test_stu);
        classTestBean = (ClassTestBean) getIntent().getSerializableExtra("classTestBean");
        // Without a bean no request is made, so the code view stays empty and leaving sets no
        // result.
        if (classTestBean != null) {
            loadTestStatistics();
        }
    }

    @Override
    public void onBackPressed() {
        // Non-blank code text shows that the statistics response was handled, and only then is
        // RESULT_OK returned.
        if (!TextUtils.isEmpty(testCodeView.getText().toString().trim())) {
            // 返回列表同步刷新
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_list_release_result);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        testStuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stuIntent = new Intent(activity, ClassTestStudentListActivity.class);
                // The counts forwarded are those stored by the last handled response.
                stuIntent.putExtra("stId", classTestBean.getSt_id());
                stuIntent.putExtra("totalNum", totalNum);
                stuIntent.putExtra("codeNum", codeNum);
                stuIntent.putExtra("tesingNum", testingNum);
                stuIntent.putExtra("submittedNum", submittedNum);
                startActivity(stuIntent);
            }
        });
        testDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                // Status 2 is written into the bean held here as well as the one sent to the
                // detail screen.
                classTestBean.setStatus(2);
                // The bean now carries the total point and duration set from the statistics
                // response.
                intent.putExtra("classTestBean", classTestBean);
                intent.putExtra("isTeacher", true);
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(testCodeView.getText().toString().trim())) {
                    // 返回列表同步刷新
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }


    // 获取考试统计
    private void loadTestStatistics() {
        ServerRequestParams params = new ServerRequestParams("queryTestStudentNumbers");
        params.put("st_id", classTestBean.getSt_id());
        e httpClient = e.a(this);
        httpClient.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The "data" value is read as a string and parsed again as a JSON object, so
                    // the counts sit one level down, for example {"data":{"total_num":...}}.
                    String fileJson = Function.getInstance().getString(jsonObject, "data");
                    JSONObject jObject = new JSONObject(fileJson);
                    totalNum = Function.getInstance().getInteger(jObject, "total_num");
                    codeNum = Function.getInstance().getInteger(jObject, "code_num");
                    testingNum = Function.getInstance().getInteger(jObject, "tesing_num");
                    submittedNum = Function.getInstance().getInteger(jObject, "submitted_num");
                    // The question count and score are shown as raw strings, while the bean gets
                    // the parsed numbers from the same keys.
                    String questionNum = Function.getInstance().getString(jObject, "question_num");
                    String questionScore = Function.getInstance().getString(jObject, "st_total_point");
                    String testTime = Function.getInstance().getString(jObject, "st_duration");
                    String testCode = Function.getInstance().getString(jObject, "code");
                    // An empty or non-numeric total point or duration is taken as 0.
                    classTestBean.setSt_total_point(Function.getInstance().getFloat(jObject, "st_total_point"));
                    classTestBean.setExam_duration(Function.getInstance().getInteger(jObject, "st_duration"));
                    testCodeView.setText(testCode);
                    questionNumView.setText(questionNum);
                    testScoreView.setText(questionScore);
                    testTimeView.setText(testTime);
                } catch (JSONException ex) {
                    // Malformed JSON is only logged, and the views keep whatever text they had.
                    ex.printStackTrace();
                }
            }
        });
    }
}
