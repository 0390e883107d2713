/*
 * Shows a student's classroom test result: name, student number, college, class and score. The
 * result comes from the "testResultBean" extra or, if that is absent, is looked up through
 * DbHelper by the "exam_id" extra. The detail button copies the test extras into a new intent for
 * ClassTestAnswerActivity and closes this screen; the back key and the back icon both go through
 * finishResult.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.analytics.DbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestResultBean;

import edu.cn.sdcetCSchool.R;

/**
 * @func：测试结果
 */
public class ClassTestResultActivity extends ImmersiveBaseActivity {
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_stu_num)
    TextView tvUserStuNum;
    @BindView(R.id.tv_college)
    TextView tvCollege;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.tv_total_score)
    TextView tvTotalScore;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("测试结果");
        ClassTestResultBean testBean = (ClassTestResultBean) getIntent().getSerializableExtra("testResultBean");
        // Falls back to the stored result keyed by the "exam_id" extra.
        if (testBean == null) {
            testBean = DbHelper.queryById(getIntent().getStringExtra("exam_id"), ClassTestResultBean.class);
        }
        // If neither source yields a result, the views keep their layout text.
        if (testBean != null) {
            tvUserName.setText(testBean.getXm());
            tvUserStuNum.setText(testBean.getStuNum());
            tvCollege.setText(testBean.getCollege());
            tvClass.setText(testBean.getClassName());
            // The score is shown with a "分" suffix.
            tvTotalScore.setText(testBean.getMyPoint() + "分");
        }
    }

    @Override
    public void onBackPressed() {
        finishResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_result);
        // Views must be bound before init, which writes to them.
        ButterKnife.bind(this);
        init();
    }

    @OnClick({R.id.iv_return, R.id.tv_test_detail_question})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finishResult();
                break;
            case R.id.tv_test_detail_question:
                // The extras are copied from this screen's intent; a missing "nowStartTime"
                // becomes 0 and a missing "isSubmitAnswers" becomes false.
                Intent answerIntent = new Intent();
                answerIntent.putExtra("testBean", getIntent().getSerializableExtra("testBean"));
                answerIntent.putExtra("nowStartTime", getIntent().getLongExtra("nowStartTime", 0));
                answerIntent.putExtra("audioList", getIntent().getSerializableExtra("audioList"));
                answerIntent.putExtra("isSubmitAnswers", getIntent().getBooleanExtra("isSubmitAnswers", false));
                answerIntent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                startActivity(answerIntent, ClassTestAnswerActivity.class);
                // Finishing here means going back from the answer screen skips this result screen.
                finish();
                break;
        }
    }
}
